package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.project.Stage;

/**
 * Translates its widget between points given in parts of the viewport (the stage): "to": [1, 0] moves it by
 * the stage's width.
 */
public class VportTranslate extends TweenMove {

    @Override
    public VportTranslate copy() {
        return (VportTranslate) new VportTranslate().setProto(this);
    }

    @Override
    protected void onInit(Animation.One animation, float duration) {
        // Without "from" the start is the current translation, already in pixels and not scaled.
        x0 = from == null ? getWidget().transform().tx() : from.x() * Stage.width();
        y0 = from == null ? getWidget().transform().ty() : from.y() * Stage.height();
        // On a stage 800 wide, "to": [0.5, 0] gives x1 400.
        x1 = to == null ? x0 : to.x() * Stage.width();
        y1 = to == null ? y0 : to.y() * Stage.height();
    }

    @Override
    protected void onApply(float value) {
        getWidget().transform().setTranslation(x0 + (x1 - x0) * value, y0 + (y1 - y0) * value);
    }
}
