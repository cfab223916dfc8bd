/*
 * Works like a move but on size. setup reads optional "from" and "to" points, onInit resolves
 * w0..h1 against the widget's size when the run starts, and onApply resizes by linear
 * interpolation. Copies take the configured points.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.project.JMM;

/**
 * Resizes its widget from a size ("from", the current one when absent) to another ("to").
 */
public class TweenResize extends TweenAnimation.One {

    protected IPoint2D from, to;
    protected float w0, h0, w1, h1;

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
    public TweenResize copy() {
        return new TweenResize().setProto(this);
    }

    protected TweenResize setProto(TweenResize proto) {
        super.setProto(proto);
        from = proto.from;
        to = proto.to;
        return this;
    }

    @Override
    protected void onInit(Animation.One animation, float duration) {
        // Each point's x is used as a width and its y as a height.
        w0 = from == null ? getWidget().width() : from.x();
        h0 = from == null ? getWidget().height() : from.y();
        // Without "to" the end equals the start, so the widget keeps its size.
        w1 = to == null ? w0 : to.x();
        h1 = to == null ? h0 : to.y();
    }

    @Override
    protected void onApply(float value) {
        // For example, w0 200 and w1 100 give a width of 175 at 0.25.
        getWidget().resize(w0 + (w1 - w0) * value, h0 + (h1 - h0) * value);
    }
}
