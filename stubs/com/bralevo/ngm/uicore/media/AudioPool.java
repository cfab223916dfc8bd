// Stand-in for the ngm.uicore game engine (not in the repository): the playbacks of one audio source. Nothing
// is played: a playback's position advances on the clock the caller drives (Audio.update) until it runs out.
package com.bralevo.ngm.uicore.media;

import java.util.ArrayList;
import java.util.List;

public class AudioPool {

    /** One playback of a sound. */
    public class Handle {
        final Sound.Frame sound;
        final SoundHandler<Sound> handler;
        int position, repeat;
        boolean playing = true;

        Handle(Sound.Frame sound, int position, int repeat, SoundHandler<Sound> handler) {
            this.sound = sound;
            this.position = position;
            this.repeat = repeat;
            this.handler = handler;
        }

        public int getPosition() { return position; }

        public boolean isPlaying() { return playing; }

        /** Plays on forever (repeat -1) or more than once. */
        public boolean isLooping() { return repeat < 0 || repeat > 1; }

        public Sound getSound() { return sound; }

        public void stop() {
            if (!playing) return;
            finish();
            if (handler != null) {
                handler.onStop(sound);
                handler.onEnd(sound);
            }
        }

        void update(int dt) {
            position += dt;
            if (handler != null) handler.onTick(sound, position);
            while (playing && position >= sound.getDuration()) {
                if (repeat > 0 && --repeat == 0 || sound.getDuration() <= 0) {
                    finish();
                    if (handler != null) {
                        handler.onComplete(sound);
                        handler.onEnd(sound);
                    }
                } else {
                    position -= sound.getDuration();
                }
            }
        }

        private void finish() {
            playing = false;
            handles.remove(this);
            sound.handles.remove(this);
        }
    }

    private final String name;
    final List<Handle> handles = new ArrayList<>();

    public AudioPool(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public List<Handle> getHandles() { return handles; }

    Handle play(Sound.Frame sound, int position, int repeat, SoundHandler<Sound> handler) {
        Handle h = new Handle(sound, position, repeat, handler);
        handles.add(h);
        return h;
    }

    public void update(int dt) {
        for (Handle h : new ArrayList<>(handles)) {
            if (h.playing) h.update(dt);
        }
    }

    public void stop() {
        for (Handle h : new ArrayList<>(handles)) h.stop();
    }

    public boolean isActive() { return !handles.isEmpty(); }

    public boolean hasLoops() {
        for (Handle h : handles) {
            if (h.isLooping()) return true;
        }
        return false;
    }

    // ---- used by the slot framework

    /** How the pool is loaded for a scene. */
    public static class PreloadMode {
        private final boolean urgent;

        public PreloadMode(boolean urgent) { this.urgent = urgent; }

        public boolean isUrgent() { return urgent; }
    }

    private final java.util.Map<String, PreloadMode> preloadModes = new java.util.HashMap<>();
    private boolean muted;

    public PreloadMode preloadMode(String sceneId) {
        PreloadMode mode = preloadModes.get(sceneId);
        return mode != null ? mode : new PreloadMode(false);
    }

    public void setPreloadMode(String sceneId, PreloadMode mode) { preloadModes.put(sceneId, mode); }

    public void setMuted(boolean muted) { this.muted = muted; }

    public boolean isMuted() { return muted; }

    /** The handler runs when the pool's sounds are loaded: at once, the stand-in having them all. */
    public void addReadyHandler(com.bralevo.utils.concurrent.Handler<com.bralevo.ngm.uicore.resources.LoadableResource> handler) {
        handler.handle(null);
    }

    public void removeReadyHandler(com.bralevo.utils.concurrent.Handler<com.bralevo.ngm.uicore.resources.LoadableResource> handler) {
    }
}
