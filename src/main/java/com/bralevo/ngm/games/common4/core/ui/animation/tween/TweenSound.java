/*
 * Stores a sound id and a stop flag from config. In a zero-length action, it looks the sound up in
 * the project's audio and either plays or stops it. The lookup happens each time the action runs,
 * so the sound only needs to exist by then. Copies take both fields.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Audio;

/**
 * Instant tween that plays a sound of the project ("sound": its id), or stops it with "stop": true.
 */
public class TweenSound extends TweenAnimation {

    protected String sound;
    protected boolean stop;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("sound")) {
            sound = config.getString("sound");
        }
        if (config.contains("stop")) {
            // stop starts as false, so a config without the key makes the action play the sound.
            stop = config.getBoolean("stop", stop);
        }
    }

    @Override
    public TweenSound copy() {
        return new TweenSound().setProto(this);
    }

    protected TweenSound setProto(TweenSound proto) {
        super.setProto(proto);
        sound = proto.sound;
        stop = proto.stop;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                Sound s = sound == null ? null : Audio.getSound(sound);
                // When no id was configured, or Audio does not know the id, the action does
                // nothing.
                if (s == null) {
                    return;
                }
                if (stop) {
                    s.stop();
                } else {
                    // The action returns right after calling play(). With a duration of 0, the
                    // tween does not wait for the sound to finish.
                    s.play();
                }
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }
}
