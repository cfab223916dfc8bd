// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): the animations playing on the
// tracks of a skeleton. Animation lengths (seconds) are given with setDuration; time advances by update().
package com.bralevo.ngm.uicore.spine;

import java.util.HashMap;
import java.util.Map;

public class AnimationState {

    /** Drives the state: how it poses a skeleton and advances. */
    public interface Controller {
        void apply(Skeleton skeleton);

        void update(float dt);
    }

    public class TrackEntry {
        private final String animation;
        private final boolean loop;
        private float trackTime, delay;

        TrackEntry(String animation, boolean loop, float delay) {
            this.animation = animation;
            this.loop = loop;
            this.delay = delay;
        }

        public String getAnimation() { return animation; }

        public boolean isLoop() { return loop; }

        public float getAnimationStart() { return 0; }

        public float getAnimationEnd() { return durations.getOrDefault(animation, 1f); }

        public float getTrackTime() { return trackTime; }

        public void setTrackTime(float time) { trackTime = time; }
    }

    private final Map<String, Float> durations = new HashMap<>();
    private final Map<Integer, TrackEntry> tracks = new HashMap<>();
    private Controller controller;

    public void setDuration(String animation, float seconds) {
        durations.put(animation, seconds);
    }

    public void setController(Controller controller) { this.controller = controller; }

    public Controller getController() { return controller; }

    public TrackEntry setAnimation(int track, String animation, boolean loop) {
        TrackEntry e = new TrackEntry(animation, loop, 0);
        tracks.put(track, e);
        return e;
    }

    public TrackEntry addAnimation(int track, String animation, boolean loop, float delay) {
        // Replaces the track's entry, ignoring delay; Spine queues it after the current one.
        return setAnimation(track, animation, loop);
    }

    public TrackEntry getCurrent(int track) { return tracks.get(track); }

    public void update(float dt) {
        for (TrackEntry e : tracks.values()) e.trackTime += dt;
    }

    /**
     * Does nothing; Spine poses the skeleton.
     */
    public void apply(Skeleton skeleton) {
    }
}
