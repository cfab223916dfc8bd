package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

/**
 * Plays the widget's own tween animation and lasts as long as it; a widget without one does nothing.
 */
public class WidgetTweenAnimation extends TweenAnimation {

    @Override
    public WidgetTweenAnimation copy() {
        return new WidgetTweenAnimation().setProto(this);
    }

    @Override
    protected Animation createAnimation() {
        TweenAnimation own = getWidget().getTweenAnimation();
        // Noop when the widget has none, so a sequence goes straight on.
        return own == null ? new Animation.Noop() : own.createAnimation(getWidget());
    }
}
