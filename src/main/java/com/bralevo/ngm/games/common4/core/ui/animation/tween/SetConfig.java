/*
 * Keeps a widget configuration object taken from the tween's "config" and, in a zero-length
 * action, passes it to the widget's own setup when the action runs. setup fills the object,
 * setProto carries it into copies, and createAnimation uses it.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

/**
 * Instant tween that applies a widget config ("config": {"visible": false}) to its widget.
 */
public class SetConfig extends TweenAnimation {

    protected JMObject<JMNode> widgetConfig;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // When "config" is absent or is not an object, widgetConfig keeps its earlier value. On a
        // fresh instance that value is null, and the action then does nothing.
        if (config.isObject("config")) {
            widgetConfig = JMHelper.asObject(config.get("config"));
        }
    }

    @Override
    public SetConfig copy() {
        return new SetConfig().setProto(this);
    }

    protected SetConfig setProto(SetConfig proto) {
        super.setProto(proto);
        // The copy refers to the same configuration object as the prototype, not to a duplicate.
        widgetConfig = proto.widgetConfig;
        return this;
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                if (widgetConfig != null) {
                    // getWidget() is called when the action runs, not when the action is created.
                    getWidget().setup(widgetConfig);
                }
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }
}
