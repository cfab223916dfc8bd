// Stand-in for the ngm.uicore game engine (not in the repository): a sound of the project's audio config.
// Nothing is played: a sound keeps its state (playing, position, volume, fades) and advances on the clock the
// caller drives, so handlers hear of ticks, completion and stops as they would.
package com.bralevo.ngm.uicore.media;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

public abstract class Sound implements Configurable<JMObject<JMNode>> {
    public interface CFG {
        String TYPE = "type";
        String ID = "id";
        String VOLUME = "volume";
        String DURATION = "duration";
        String REPEAT = "repeat";
        String POOL = "pool";
    }

    private String id;
    private float volume = 1;

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains(CFG.ID)) setId(config.getString(CFG.ID));
        if (config.contains(CFG.VOLUME)) setVolume(config.getFloat(CFG.VOLUME, volume));
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public float getVolume() { return volume; }

    public void setVolume(float volume) { this.volume = volume; }

    public boolean play() {
        return play(0, null);
    }

    public boolean play(int position, SoundHandler handler) {
        return play(position, 1, handler);
    }

    /** Plays from the position (ms), repeat times (-1: until stopped). */
    public boolean play(int position, int repeat, SoundHandler handler) {
        return false;
    }

    public void stop() {
    }

    public boolean isPlaying() { return playingCounter() > 0; }

    public int playingCounter() { return 0; }

    public int getDuration() { return 0; }

    public int getPosition() { return 0; }

    public void stopPool() {
    }

    public boolean isPoolActive() { return false; }

    public boolean isPoolHasLoops() { return false; }

    /** Runs a fade of this sound's volume on the driven clock. */
    public void fade(Fade fade, Fade.Handler handler) {
        if (handler != null) fade.setFadeHandler(handler);
        fade.start(this);
    }

    /** A fade of a sound's volume. */
    public static class Fade {
        /** Receives a fade's start, progress (0..1) and end. */
        public static class Handler {
            public void onStart() {
            }

            public void onTick(float position) {
            }

            public void onEnd() {
            }
        }

        private final Float from;
        private final float to;
        private final int duration;
        private final Interpolator interpolator;
        private Handler handler = new Handler();
        private Sound sound;
        private float start, elapsed;
        private boolean running;

        protected Fade(Float from, float to, int duration, Interpolator interpolator) {
            this.from = from;
            this.to = to;
            this.duration = duration;
            this.interpolator = interpolator == null ? Interpolator.LINEAR : interpolator;
        }

        /** From the sound's volume up to 1. */
        public static Fade IN(int duration, Interpolator interpolator) {
            return new Fade(null, 1, duration, interpolator);
        }

        /** From the sound's volume down to 0. */
        public static Fade OUT(int duration, Interpolator interpolator) {
            return new Fade(null, 0, duration, interpolator);
        }

        public static Fade CUSTOM(float from, float to, int duration, Interpolator interpolator) {
            return new Fade(from, to, duration, interpolator);
        }

        public void setFadeHandler(Handler handler) {
            this.handler = handler == null ? new Handler() : handler;
        }

        public boolean isRunning() { return running; }

        void start(Sound sound) {
            this.sound = sound;
            start = from == null ? sound.getVolume() : from;
            elapsed = 0;
            running = true;
            sound.setVolume(start);
            Audio.addFade(this);
            handler.onStart();
            if (duration <= 0) update(0);
        }

        /** Advances the fade; false once it has ended. */
        public boolean update(int dt) {
            if (!running) return false;
            elapsed += dt;
            float p = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
            sound.setVolume(start + (to - start) * interpolator.interpolate(p));
            handler.onTick(p);
            if (p >= 1) {
                running = false;
                handler.onEnd();
            }
            return running;
        }

        public void stop() {
            running = false;
        }
    }

    /** A sound of an audio source (a frame of its audio sprite); "duration" gives its length in ms. */
    public static class Frame extends Sound {
        private int duration;
        private String pool;
        final List<AudioPool.Handle> handles = new ArrayList<>();

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            if (config.contains(CFG.DURATION)) duration = config.getInt(CFG.DURATION, duration);
            if (config.contains(CFG.POOL)) pool = config.getString(CFG.POOL);
        }

        public AudioPool getPool() {
            return Audio.getPool(pool != null ? pool : getId());
        }

        public List<AudioPool.Handle> getHandles() { return handles; }

        @Override
        @SuppressWarnings("unchecked")
        public boolean play(int position, int repeat, SoundHandler handler) {
            AudioPool.Handle h = getPool().play(this, position, repeat, handler);
            handles.add(h);
            if (handler != null) handler.onStart(this);
            return true;
        }

        @Override
        public void stop() {
            for (AudioPool.Handle h : new ArrayList<>(handles)) h.stop();
        }

        @Override
        public int playingCounter() { return handles.size(); }

        @Override
        public int getDuration() { return duration; }

        public void setDuration(int duration) { this.duration = duration; }

        @Override
        public int getPosition() { return handles.isEmpty() ? 0 : handles.get(handles.size() - 1).getPosition(); }

        @Override
        public void stopPool() { getPool().stop(); }

        @Override
        public boolean isPoolActive() { return getPool().isActive(); }

        @Override
        public boolean isPoolHasLoops() { return getPool().hasLoops(); }
    }

    /** A sound that plays nothing and ends at once. */
    public static class Silence extends Sound {
        @Override
        @SuppressWarnings("unchecked")
        public boolean play(int position, int repeat, SoundHandler handler) {
            if (handler != null) {
                handler.onStart(this);
                handler.onComplete(this);
                handler.onEnd(this);
            }
            return true;
        }
    }

    /** A sound named in the audio config ("sound"), looked up when first used. */
    public static class Ref extends Sound {
        private String name;
        private Sound real;

        public Ref() {
        }

        public Ref(String name) {
            this.name = name;
        }

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            if (config.contains("sound")) name = config.getString("sound");
        }

        public String getName() { return name; }

        /** The sound of the name; a sound the audio config lacks is silent. */
        public Sound getReal() {
            if (real == null && name != null) real = Audio.getSound(name);
            return real != null ? real : MISSING;
        }

        private static final Sound MISSING = new Silence();

        public void reset() { real = null; }

        @Override
        public boolean play(int position, int repeat, SoundHandler handler) {
            Sound s = getReal();
            return s != null && s.play(position, repeat, handler);
        }

        @Override
        public void stop() {
            if (getReal() != null) getReal().stop();
        }

        @Override
        public int playingCounter() { return getReal() == null ? 0 : getReal().playingCounter(); }

        @Override
        public int getDuration() { return getReal() == null ? 0 : getReal().getDuration(); }

        @Override
        public int getPosition() { return getReal() == null ? 0 : getReal().getPosition(); }

        @Override
        public float getVolume() { return getReal() == null ? super.getVolume() : getReal().getVolume(); }

        @Override
        public void setVolume(float volume) {
            super.setVolume(volume);
            if (getReal() != null) getReal().setVolume(volume);
        }

        @Override
        public void stopPool() {
            if (getReal() != null) getReal().stopPool();
        }

        @Override
        public boolean isPoolActive() { return getReal() != null && getReal().isPoolActive(); }

        @Override
        public boolean isPoolHasLoops() { return getReal() != null && getReal().isPoolHasLoops(); }
    }

    /** Plays until stopped. */
    public boolean loop() {
        return play(0, -1, null);
    }

    /** Plays repeat times after the delay (ms); the task may be cancelled before. */
    public com.bralevo.ngm.uicore.common.Scheduler.Task schedule(int delay, final int repeat, final SoundHandler handler) {
        return com.bralevo.ngm.uicore.common.Scheduler.schedule(delay, new Runnable() {
            @Override
            public void run() {
                play(0, repeat, handler);
            }
        });
    }


    public boolean play(SoundHandler handler) {
        return play(0, handler);
    }
}
