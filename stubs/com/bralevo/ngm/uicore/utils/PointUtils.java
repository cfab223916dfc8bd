// Stand-in for the ngm.uicore game engine (not in the repository): point arithmetic in place.
package com.bralevo.ngm.uicore.utils;

import com.bralevo.ngm.uicore.common.IPoint2D;

public final class PointUtils {
    private PointUtils() {
    }

    public static IPoint2D add(float x, float y, IPoint2D target) {
        return target.set(target.x() + x, target.y() + y);
    }

    public static IPoint2D sub(float x, float y, IPoint2D target) {
        return target.set(target.x() - x, target.y() - y);
    }
}
