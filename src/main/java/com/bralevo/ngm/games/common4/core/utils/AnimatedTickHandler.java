package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.uicore.animation.Animator;
import com.bralevo.ngm.uicore.project.Project;

import playn.core.util.Clock;

/**
 * Runs an animator of its own on each tick of the project, apart from the stage's, on a clock of its
 * own that runs at its speed (1: as the project's).
 */
public class AnimatedTickHandler implements Project.TickHandler {

    private final Animator animator = new Animator();
    private final SpeedClock clock = new SpeedClock();

    public Animator getAnimator() {
        return animator;
    }

    public Clock getClock() {
        return clock;
    }

    public void setSpeed(float speed) {
        clock.speed = speed;
    }

    @Override
    public void onTick(float time, float dt) {
        // The project's step is scaled by the speed, so at 0.5 a 16 ms tick moves this clock 8 ms.
        // Its time is the sum of the scaled steps, not the project's time.
        clock.dt = dt * clock.speed;
        clock.time += clock.dt;
        animator.update(clock.time);
    }

    private static class SpeedClock implements Clock {
        float time, dt, speed = 1;

        public float time() {
            return time;
        }

        public float dt() {
            return dt;
        }

        /**
         * Always 0: this clock has no fraction of a step between ticks.
         */
        public float alpha() {
            return 0;
        }
    }
}
