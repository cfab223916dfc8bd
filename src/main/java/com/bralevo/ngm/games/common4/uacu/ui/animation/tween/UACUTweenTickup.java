package com.bralevo.ngm.games.common4.uacu.ui.animation.tween;

import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenTickup;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUWinRangeResolver;
import com.bralevo.ngm.uicore.animation.Animation;

/**
 * The tick-up of UACU games ("win-tickup"): without a duration of its own or of the label, it
 * lasts the UACU win duration of the win, along the win ranges' curve.
 */
public class UACUTweenTickup extends TweenTickup {

    @Override
    protected void onInit(Animation.One animation, float duration) {
        super.onInit(animation, duration);
        // The timing is replaced only when nothing else gave one. That means no duration of its
        // own, a win to tick, none set on the label, and a resolver of this type on the engine.
        if (!customDuration && win != null && getDuration(getWidget()) == null
                && SlotGame.engine().getWinRangeResolver() instanceof UACUWinRangeResolver) {
            UACUWinRangeResolver resolver = (UACUWinRangeResolver) SlotGame.engine().getWinRangeResolver();
            int winDuration = resolver.getWinDuration(win);
            // The duration and the curve both come from the win's range, and the curve is built
            // for that same duration.
            animation.in(winDuration).using(resolver.getTickupInterpolator(win, winDuration));
        }
    }

    @Override
    public UACUTweenTickup copy() {
        return new UACUTweenTickup().setProto(this);
    }
}
