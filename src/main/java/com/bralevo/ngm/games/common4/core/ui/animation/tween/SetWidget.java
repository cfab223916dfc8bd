/*
 * Finds a target widget by a path from its own widget and hands the work to a nested tween parsed
 * from "tween". It builds that tween's animation for the target. setup reads both fields, setProto
 * passes them to copies, and the lookup waits until createAnimation.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Runs a tween ("tween") on another widget, found by a path from this one ("widget": "../title"); a
 * missing widget or tween does nothing.
 */
public class SetWidget extends TweenAnimation {

    protected String path;
    protected TweenAnimation tween;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("widget")) {
            path = config.getString("widget");
        }
        if (config.contains("tween")) {
            // The nested tween is parsed once here, and every copy made by setProto shares it.
            tween = ConfigurationParser.parseTween(config.get("tween"));
        }
    }

    @Override
    public SetWidget copy() {
        return new SetWidget().setProto(this);
    }

    protected SetWidget setProto(SetWidget proto) {
        super.setProto(proto);
        path = proto.path;
        tween = proto.tween;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        // The lookup runs when the animation is built, so the target is whatever widget the path
        // reaches at that moment.
        Widget target = WidgetUtils.lookupWidget(getWidget(), path);
        // When the path finds nothing or no tween was configured, a Noop animation takes the place
        // of the nested one.
        return target == null || tween == null ? new Animation.Noop() : tween.createAnimation(target);
    }
}
