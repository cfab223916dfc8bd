// Stand-in for the ngm.uicore game engine (not in the repository): runs started animations on the clock
// the caller drives (Project.advance); a started animation is initialised on the first update after it.
package com.bralevo.ngm.uicore.animation;

import java.util.ArrayList;
import java.util.List;

public class Animator {
    private final List<Animation> running = new ArrayList<>();

    public void add(Animation animation) {
        if (!running.contains(animation)) running.add(animation);
    }

    public void remove(Animation animation) {
        running.remove(animation);
    }

    public boolean contains(Animation animation) {
        return running.contains(animation);
    }

    /** Drops all animations without telling them. */
    public void reset() {
        running.clear();
    }

    public int size() {
        return running.size();
    }

    /** One frame at the given clock time (ms). */
    public void update(float time) {
        for (Animation a : new ArrayList<>(running)) {
            if (!running.contains(a)) continue;
            if (!a._initialized) {
                a._initialized = true;
                a.init(time, time);
                a.setState(Animation.State.ACTIVE);
            }
            if (a.apply(this, time) <= 0 && running.remove(a)) {
                a.setState(a._canceled ? Animation.State.CANCELED : Animation.State.INACTIVE);
            }
        }
    }

    private boolean paused;
    private float offset, pausedAt, last;

    /** A frame at the clock's time; a paused animator does not move, and resumes where it was. */
    public void paint(playn.core.util.Clock clock) {
        last = clock.time();
        if (!paused) update(last - offset);
    }

    public void pause() {
        if (!paused) {
            paused = true;
            pausedAt = last;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            offset += last - pausedAt;
        }
    }

    public boolean isPaused() { return paused; }
}
