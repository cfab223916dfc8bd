/*
 * Keeps the configured insets in from/to and resolves the working pair _from/_to each time the
 * animation starts, in onInit. An absent "from" therefore means the anchors the widget has at that
 * start. onApply moves all four edges by the same factor, writes them as anchors and asks the
 * parent to lay out again.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;

/**
 * Moves its widget's anchors from insets ("from", the current anchors when absent) to others ("to"),
 * laying the parent out on each step.
 */
public class TweenAnchor extends TweenAnimation.One {

    protected Insets from, to;
    /**
     * These hold the values for the current run. from and to stay as configured and are shared
     * with copies.
     */
    protected Insets _from, _to;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("from")) {
            from = new Insets(config.get("from"));
        }
        if (config.contains("to")) {
            to = new Insets(config.get("to"));
        }
    }

    @Override
    public TweenAnchor copy() {
        return new TweenAnchor().setProto(this);
    }

    protected TweenAnchor setProto(TweenAnchor proto) {
        super.setProto(proto);
        from = proto.from;
        to = proto.to;
        return this;
    }

    @Override
    protected void onInit(Animation.One animation, float duration) {
        _from = from != null ? from : current(getWidget());
        // Without "to" both ends are equal, so the run leaves the anchors where they are.
        _to = to != null ? to : _from;
    }

    protected static Insets current(Widget w) {
        // The insets are built in top, right, bottom, left order, the same order onApply passes to
        // setAnchors.
        return new Insets(value(AnchorLayout.getTopAnchor(w)), value(AnchorLayout.getRightAnchor(w)),
                value(AnchorLayout.getBottomAnchor(w)), value(AnchorLayout.getLeftAnchor(w)));
    }

    private static float value(UnitValue v) {
        // A missing anchor, or one without a value, counts as 0. Only the number is read, not its
        // unit.
        return v == null || v.getValue() == null ? 0 : v.getValue();
    }

    @Override
    protected void onApply(float v) {
        // Each edge moves linearly. For example, a top going from 0 to 100 is 25 at v 0.25.
        AnchorLayout.setAnchors(getWidget(),
                _from.top() + (_to.top() - _from.top()) * v,
                _from.right() + (_to.right() - _from.right()) * v,
                _from.bottom() + (_to.bottom() - _from.bottom()) * v,
                _from.left() + (_to.left() - _from.left()) * v);
        // The parent's layout applies the anchors, so a layout request follows every step. A
        // widget without a parent only stores the new anchors.
        if (getWidget().getParent() != null) {
            getWidget().getParent().requestLayout();
        }
    }
}
