package com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;

/**
 * Vector math of the dynamic win lines.
 */
public final class LinesMathUtil {

    private LinesMathUtil() {
    }

    /**
     * The vector turned by the angle from "from" to "to", into result.
     */
    public static IPoint2D rotateVector(IPoint2D result, IPoint2D vector, IPoint2D from, IPoint2D to) {
        // Only the directions of from and to count, not their lengths. For example, from (1,0) to
        // (0,2) turns by 90 degrees, so a vector of (3,0) becomes (0,3).
        float angle = (float) (Math.atan2(to.y(), to.x()) - Math.atan2(from.y(), from.x()));
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        return result.set(vector.x() * cos - vector.y() * sin, vector.x() * sin + vector.y() * cos);
    }

    /**
     * The sine of the angle between the vectors.
     */
    public static float sin(IPoint2D a, IPoint2D b) {
        float lengths = (float) (Math.hypot(a.x(), a.y()) * Math.hypot(b.x(), b.y()));
        // The cross product over both lengths. It is 0 when either vector has no length, and its
        // sign tells which way b lies from a.
        return lengths == 0 ? 0 : (a.x() * b.y() - a.y() * b.x()) / lengths;
    }

    /**
     * Where the line through p1 and p2 crosses the line through p3 and p4, into result; p2 when
     * they are parallel.
     */
    public static IPoint2D calculateIntersection(IPoint2D p1, IPoint2D p2, IPoint2D p3, IPoint2D p4, Point2D result) {
        float d = (p1.x() - p2.x()) * (p3.y() - p4.y()) - (p1.y() - p2.y()) * (p3.x() - p4.x());
        // Parallel or coinciding lines give a determinant near zero, and dividing by it would blow
        // up.
        if (Math.abs(d) < 1e-6f) {
            return result.set(p2.x(), p2.y());
        }
        // For example, the x axis through (0,0),(1,0) and the y axis through (0,-1),(0,1) give d =
        // 2, a = 0 and b = 0, so the crossing is (0,0).
        float a = p1.x() * p2.y() - p1.y() * p2.x();
        float b = p3.x() * p4.y() - p3.y() * p4.x();
        return result.set((a * (p3.x() - p4.x()) - (p1.x() - p2.x()) * b) / d,
                (a * (p3.y() - p4.y()) - (p1.y() - p2.y()) * b) / d);
    }
}
