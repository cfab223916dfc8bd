/*
 * When played, looks up the target from its own widget by the configured path and calls one
 * emitter method chosen by the action, inside a zero-duration action. setup() keeps the defaults
 * for keys that are absent, and copy() passes path and action on through setProto so copies drive
 * the same emitter.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.SpriteParticles;

/**
 * Instant tween that drives a particle emitter found by a path ("widget"; this widget when absent):
 * "action" start, stop, pause, resume or terminate.
 */
public class ManageSpriteParticles extends TweenAnimation {

    protected String path = "";
    protected String action = "start";

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("widget")) {
            path = config.getString("widget");
        }
        if (config.contains("action")) {
            action = config.getString("action");
        }
    }

    @Override
    public ManageSpriteParticles copy() {
        return new ManageSpriteParticles().setProto(this);
    }

    /**
     * Runs the base copy first so the tween's inherited settings come along with path and action.
     */
    protected ManageSpriteParticles setProto(ManageSpriteParticles proto) {
        super.setProto(proto);
        path = proto.path;
        action = proto.action;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                Widget target = WidgetUtils.lookupWidget(getWidget(), path);
                // A missing target, or a widget that is not an emitter, is skipped without error.
                if (!(target instanceof SpriteParticles)) {
                    return;
                }
                SpriteParticles particles = (SpriteParticles) target;
                if ("stop".equals(action)) {
                    particles.stop();
                } else if ("pause".equals(action)) {
                    particles.pause();
                } else if ("resume".equals(action)) {
                    particles.resume();
                } else if ("terminate".equals(action)) {
                    particles.terminate();
                } else {
                    // Any other action, a misspelled one too, starts the emitter: "Stop" with a
                    // capital is not "stop" and starts it.
                    particles.start();
                }
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }
}
