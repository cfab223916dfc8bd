/*
 * When played, looks up the target from its own widget by the configured path and starts or stops
 * that widget's tween animation, all inside a zero-duration action. setup() overrides the defaults
 * only for keys present, and setProto copies path and the start flag so copies act alike.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Instant tween that starts or stops ("action": "start" or "stop") the tween animation of a widget found
 * by a path ("widget"; this widget when absent).
 */
public class ManageTweenAnimation extends TweenAnimation {

    protected String path = "";
    protected boolean start = true;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("widget")) {
            path = config.getString("widget");
        }
        if (config.contains("action")) {
            // Only the exact value "stop" stops; any other, such as "pause", counts as start.
            start = !"stop".equals(config.getString("action"));
        }
    }

    @Override
    public ManageTweenAnimation copy() {
        return new ManageTweenAnimation().setProto(this);
    }

    protected ManageTweenAnimation setProto(ManageTweenAnimation proto) {
        super.setProto(proto);
        path = proto.path;
        start = proto.start;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                Widget target = WidgetUtils.lookupWidget(getWidget(), path);
                // A path that finds no widget makes the run do nothing.
                if (target == null) {
                    return;
                }
                if (start) {
                    target.startTweenAnimation();
                } else {
                    target.stopTweenAnimation();
                }
            }
        };
    }

    @Override
    protected float duration() {
        // With zero duration the tween finishes as soon as its action has run.
        return 0;
    }
}
