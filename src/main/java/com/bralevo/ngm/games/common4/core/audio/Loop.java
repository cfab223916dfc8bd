/*
 * Reads a repeat count and a force-loop flag from config and works out which count each play
 * passes on to Sound.Frame.
 */
package com.bralevo.ngm.games.common4.core.audio;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;

/**
 * A sound that repeats ("repeat", -1 by default: until stopped). With "force-loop" it repeats so even when
 * played for a given number of times.
 */
public class Loop extends Sound.Frame {

    protected int repeat = -1;
    protected boolean forceLoop;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // contains is checked first, so a key left out keeps the field's default.
        if (config.contains("repeat")) {
            setRepeat(config.getInt("repeat", repeat));
        }
        if (config.contains("force-loop")) {
            setForceLoop(config.getBoolean("force-loop", forceLoop));
        }
    }

    @Override
    public boolean play(int position, SoundHandler handler) {
        // A play without a count uses the configured one, so with the defaults the sound repeats
        // until stopped.
        return play(position, getRepeat(), handler);
    }

    @Override
    public boolean play(int position, int repeat, SoundHandler handler) {
        // With force-loop set, the caller's count is ignored: play(0, 3, h) on a loop whose repeat
        // is -1 still passes -1.
        return super.play(position, isForceLoop() ? getRepeat() : repeat, handler);
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isForceLoop() {
        return forceLoop;
    }

    public void setForceLoop(boolean forceLoop) {
        this.forceLoop = forceLoop;
    }
}
