// Stand-in for the ngm.uicore game engine (not in the repository): moves a widget's translation; a value
// without a unit is in pixels, a percent is of the widget's size; a missing start is the current translation.
package com.bralevo.ngm.uicore.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.widget.Widget;

public class TweenTranslate extends TweenAnimation.Interped {
    protected UnitValue fromX, fromY, toX, toY;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("from.x")) fromX = UnitValue.parse(config.getString("from.x"));
        if (config.contains("from.y")) fromY = UnitValue.parse(config.getString("from.y"));
        if (config.contains("to.x")) toX = UnitValue.parse(config.getString("to.x"));
        if (config.contains("to.y")) toY = UnitValue.parse(config.getString("to.y"));
    }

    @Override
    public TweenTranslate copy() {
        return new TweenTranslate().setProto(this);
    }

    protected TweenTranslate setProto(TweenTranslate proto) {
        super.setProto(proto);
        fromX = proto.fromX;
        fromY = proto.fromY;
        toX = proto.toX;
        toY = proto.toY;
        return this;
    }

    public TweenTranslate setFromX(UnitValue v) { fromX = v; return this; }

    public TweenTranslate setFromY(UnitValue v) { fromY = v; return this; }

    public TweenTranslate setToX(UnitValue v) { toX = v; return this; }

    public TweenTranslate setToY(UnitValue v) { toY = v; return this; }

    @Override
    public TweenTranslate setDuration(float duration) {
        super.setDuration(duration);
        return this;
    }

    @Override
    protected Animation createAnimation() {
        final Widget w = getWidget();
        final Transform2D t = w.transform();
        return new Animation.One(new Animation.Value() {
            float x0, y0, x1, y1;

            @Override
            public void init(Animation animation, float value) {
                x0 = fromX == null ? t.tx() : fromX.value(w.width());
                y0 = fromY == null ? t.ty() : fromY.value(w.height());
                x1 = toX == null ? x0 : toX.value(w.width());
                y1 = toY == null ? y0 : toY.value(w.height());
            }

            @Override
            public void set(float v) {
                t.setTranslation(x0 + (x1 - x0) * v, y0 + (y1 - y0) * v);
            }
        }).in(duration()).using(interpolator).from(0).to(1);
    }
}
