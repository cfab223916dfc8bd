/*
 * setup reads optional "from" and "to" points. onInit turns them into the start and end
 * coordinates x0..y1, and onApply interpolates between those linearly. SlideAbs extends this class
 * and reuses the same fields for translations.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.project.JMM;

/**
 * Moves its widget from a position ("from", the current one when absent) to another ("to").
 */
public class TweenMove extends TweenAnimation.One {

    protected IPoint2D from, to;
    /**
     * These are resolved at each start in onInit and only hold meaningful values after it has run.
     */
    protected float x0, y0, x1, y1;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("from")) {
            from = JMM.point2D(config.get("from"));
        }
        if (config.contains("to")) {
            to = JMM.point2D(config.get("to"));
        }
    }

    @Override
    public TweenMove copy() {
        return new TweenMove().setProto(this);
    }

    protected TweenMove setProto(TweenMove proto) {
        super.setProto(proto);
        from = proto.from;
        to = proto.to;
        return this;
    }

    @Override
    protected void onInit(Animation.One animation, float duration) {
        // An absent "from" takes the widget's position when the run starts, not when setup ran.
        x0 = from == null ? getWidget().x() : from.x();
        y0 = from == null ? getWidget().y() : from.y();
        x1 = to == null ? x0 : to.x();
        y1 = to == null ? y0 : to.y();
    }

    @Override
    protected void onApply(float value) {
        // A value of 0 gives the start and 1 gives the end. For example, x0 10 and x1 30 give 20
        // at 0.5.
        getWidget().setPosition(x0 + (x1 - x0) * value, y0 + (y1 - y0) * value);
    }
}
