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

    /** a + b, into result. */
    public static IPoint2D add(IPoint2D a, IPoint2D b, IPoint2D result) {
        return result.set(a.x() + b.x(), a.y() + b.y());
    }

    /** a - b, into result. */
    public static IPoint2D sub(IPoint2D a, IPoint2D b, IPoint2D result) {
        return result.set(a.x() - b.x(), a.y() - b.y());
    }

    /** Scales the point in place. */
    public static IPoint2D mul(float k, IPoint2D point) {
        return point.set(point.x() * k, point.y() * k);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float distance(IPoint2D a, IPoint2D b) {
        return distance(a.x(), a.y(), b.x(), b.y());
    }

    /** The angle from vector a to vector b, in radians (-PI..PI). */
    public static float angle(IPoint2D a, IPoint2D b) {
        return (float) Math.atan2(a.x() * b.y() - a.y() * b.x(), a.x() * b.x() + a.y() * b.y());
    }
}
