/*
 * Tests points and segments against an axis-aligned rectangle, edges included, and finds where a
 * segment crosses its sides.
 */
package com.bralevo.ngm.games.common4.core.utils;

/**
 * Segments against rectangles (x, y, width, height).
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    public static boolean isPointInsideRect(float px, float py, float x, float y, float w, float h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public static boolean isSegmentInsideRect(float x1, float y1, float x2, float y2, float x, float y, float w, float h) {
        return isPointInsideRect(x1, y1, x, y, w, h) && isPointInsideRect(x2, y2, x, y, w, h);
    }

    /**
     * The points where the segment crosses the rectangle's sides, at most two, written to out as x, y
     * pairs; returns how many.
     */
    public static int intersectRectangle(float x1, float y1, float x2, float y2, float x, float y, float w, float h, float[] out) {
        // Sides in order top, right, bottom, left; d is zero for a side parallel to the segment,
        // which is skipped.
        float[][] sides = {{x, y, x + w, y}, {x + w, y, x + w, y + h}, {x, y + h, x + w, y + h}, {x, y, x, y + h}};
        int count = 0;
        for (float[] s : sides) {
            float dx1 = x2 - x1, dy1 = y2 - y1, dx2 = s[2] - s[0], dy2 = s[3] - s[1];
            float d = dx1 * dy2 - dy1 * dx2;
            if (d == 0) {
                continue;
            }
            // t runs along the segment and u along the side, both 0 to 1 for a hit; e.g. (-1,1) to
            // (3,1) against 0,0,2,2 hits the right side at t 0.75, point (2,1), then the left side
            // at (0,1).
            float t = ((s[0] - x1) * dy2 - (s[1] - y1) * dx2) / d;
            float u = ((s[0] - x1) * dy1 - (s[1] - y1) * dx1) / d;
            if (t < 0 || t > 1 || u < 0 || u > 1) {
                continue;
            }
            float px = x1 + t * dx1, py = y1 + t * dy1;
            // A corner lies on two sides, so a repeat of the first point found is dropped.
            if (count == 1 && out[0] == px && out[1] == py) {
                continue;
            }
            out[count * 2] = px;
            out[count * 2 + 1] = py;
            if (++count == 2) {
                break;
            }
        }
        return count;
    }
}
