// Stand-in for the ngm.uicore game engine (not in the repository): a tween of a widget's opacity from a value to a value.
package com.bralevo.ngm.uicore.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.UnitValue;

public class TweenOpacity extends TweenAnimation.One {
    private UnitValue from, to;
    private float start;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("from")) from = UnitValue.parse(config.getString("from"));
        if (config.contains("to")) to = UnitValue.parse(config.getString("to"));
    }

    public TweenOpacity setFrom(UnitValue from) {
        this.from = from;
        return this;
    }

    public TweenOpacity setTo(UnitValue to) {
        this.to = to;
        return this;
    }

    @Override
    public TweenOpacity setDuration(float duration) {
        super.setDuration(duration);
        return this;
    }

    @Override
    public TweenAnimation copy() {
        TweenOpacity t = new TweenOpacity().setProto(this);
        t.from = from;
        t.to = to;
        return t;
    }

    @Override
    protected void onInit(com.bralevo.ngm.uicore.animation.Animation.One animation, float duration) {
        start = from != null ? from.value(1) : getWidget().getOpacity();
    }

    @Override
    protected void onApply(float value) {
        float end = to != null ? to.value(1) : 1;
        getWidget().setOpacity(start + (end - start) * value);
    }
}
