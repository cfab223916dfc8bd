// Stand-in for the ngm.uicore game engine (not in the repository): runs tasks at a time from now on the project's clock.
package com.bralevo.ngm.uicore.common;

import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.utils.timer.Timer;

public final class Scheduler {
    /** A scheduled task; cancel() keeps it from running. */
    public static class Task {
        private final Timer.Handle handle;

        Task(Timer.Handle handle) {
            this.handle = handle;
        }

        public void cancel() {
            handle.cancel();
        }
    }

    private Scheduler() {
    }

    public static Task schedule(int delayMs, Runnable task) {
        return new Task(Project.runAfter(delayMs, task));
    }
}
