package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.ngm.uicore.project.Audio;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Auto balanced Sound wrapper.
 * Several instances of the sound are creating as pool and streams to this
 * instances are distributed automatically. (if all streams are busy
 * a new pool item is created). Released items are returned
 * to cache for future use.
 */
public class SoundPool extends Sound {

    /**
     * Idle instances waiting for reuse; the most recently released one is handed out first.
     */
    protected Stack<Sound> cache;
    /**
     * Instances currently playing; its size is the playing counter.
     */
    protected List<Sound> active;

    protected JMNode soundCfg;

    public SoundPool() {
        cache = new Stack<>();
        active = new ArrayList<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // Each pool item is built from the "sound" sub-node, not from the pool's own config.
        soundCfg = config.get("sound");
    }

    protected Sound createSound() {
        return Audio.createAndSetupSound(soundCfg);
    }

    /**
     * Reuses a cached instance when one exists, otherwise creates a new one, so the pool grows
     * only while all items are busy.
     */
    protected Sound popSound() {
        Sound sound;
        if (cache.isEmpty()) {
            sound = createSound();
        } else {
            sound = cache.pop();
        }
        active.add(sound);
        return sound;
    }

    /**
     * Moves a finished instance back to the cache so the next play reuses it instead of creating
     * another.
     */
    protected void pushSound(Sound snd) {
        active.remove(snd);
        cache.push(snd);
    }

    /**
     * Returns sound from pool.
     * This call doesn't remove sound from available for player list.
     * Use it only to get basic parameters.
     * @return Sound instance
     */
    public Sound getSound() {
        // Prefers an active instance, then a cached one; only when both are empty a new instance
        // is created and cached so later calls return the same one.
        if (!active.isEmpty()) {
            return active.get(0);
        }
        if (!cache.isEmpty()) {
            return cache.peek();
        }
        Sound sound = createSound();
        cache.push(sound);
        return sound;
    }

    @Override
    public boolean play(final int loops, final SoundHandler handler) {
        // Each play takes its own instance, so overlapping plays never share a stream.
        final Sound snd = popSound();
        return snd.play(loops, new SoundHandlerProxy<Sound>(handler) {
            @Override
            public void onEnd(Sound sound) {
                // The pooled instance is returned before the caller's handler runs, so a replay
                // from onEnd can reuse it.
                pushSound(snd);
                super.onEnd(sound);
            }
        });
    }

    @Override
    public void stop() {
        // Iterates over a copy because stopping may fire onEnd, which removes the instance from
        // active.
        for (Sound sound : new ArrayList<>(active)) {
            sound.stop();
        }
    }

    @Override
    public void stopPool() {
        getSound().stopPool();
    }

    @Override
    public boolean isPoolActive() {
        return getSound().isPoolActive();
    }

    @Override
    public boolean isPoolHasLoops() {
        return getSound().isPoolHasLoops();
    }

    @Override
    public int getDuration() {
        return getSound().getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Reflects pool bookkeeping: true until every started play has reported its end.
        return !active.isEmpty();
    }

    @Override
    public int playingCounter() {
        return active.size();
    }
}
