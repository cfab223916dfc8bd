/*
 * Wraps a nested tween, parsed from "tween", in a zero-length action. When the action runs, it
 * builds the nested animation, passing this tween, starts it and returns at once. Copies share the
 * parsed nested tween.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

/**
 * Starts a tween ("tween") on its own and goes on at once, without waiting for it.
 */
public class TweenAsync extends TweenAnimation {

    protected TweenAnimation tween;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("tween")) {
            tween = ConfigurationParser.parseTween(config.get("tween"));
        }
    }

    @Override
    public TweenAsync copy() {
        return new TweenAsync().setProto(this);
    }

    protected TweenAsync setProto(TweenAsync proto) {
        super.setProto(proto);
        tween = proto.tween;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                if (tween != null) {
                    // A fresh nested animation is built on each run, so running the action twice
                    // starts two animations.
                    tween.createAnimation(TweenAsync.this).start();
                }
            }
        };
    }

    @Override
    protected float duration() {
        // A duration of zero is what keeps this tween from waiting. The nested animation keeps
        // running after the action has returned.
        return 0;
    }
}
