package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.common.Background;

/**
 * Shifts its widget's background from an offset ("from", the current one when absent) to another ("to"),
 * the widget staying in place.
 */
public class ShiftBackgroundAnimation extends TweenMove {

    @Override
    public ShiftBackgroundAnimation copy() {
        // The cast is needed because TweenMove.setProto returns TweenMove.
        return (ShiftBackgroundAnimation) new ShiftBackgroundAnimation().setProto(this);
    }

    @Override
    protected void onInit(Animation.One animation, float duration) {
        Background bg = getWidget().getBackground();
        // Without "from" the shift starts at the current background offset, or at 0 when the
        // widget has no background.
        x0 = from == null ? (bg == null ? 0 : bg.getOffsetX()) : from.x();
        y0 = from == null ? (bg == null ? 0 : bg.getOffsetY()) : from.y();
        x1 = to == null ? x0 : to.x();
        y1 = to == null ? y0 : to.y();
    }

    @Override
    protected void onApply(float value) {
        Background bg = getWidget().getBackground();
        // A widget without a background is left alone. The cache is dropped so the new offset is
        // drawn.
        if (bg != null) {
            bg.setOffset(x0 + (x1 - x0) * value, y0 + (y1 - y0) * value);
            getWidget().invalidateCache();
        }
    }
}
