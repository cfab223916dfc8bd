package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.Interpolator;

/**
 * Overshoots the end once and settles back on it.
 */
public class BounceOnce extends Interpolator {

    private static final float OVERSHOOT = 1.70158f;

    @Override
    public float interpolateForward(float t) {
        float s = t - 1;
        // Starts at 0 and ends at 1, passing above 1 on the way: t=0.6 gives about 1.099.
        return s * s * ((OVERSHOOT + 1) * s + OVERSHOOT) + 1;
    }
}
