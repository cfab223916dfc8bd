package com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;

import java.util.Arrays;
import java.util.Iterator;

/**
 * A quad of a dynamic win line: points 1 top left, 2 top right, 3 bottom left, 4 bottom right;
 * iterated in that order.
 */
public class WinlineSegment implements Iterable<IPoint2D> {

    protected final Point2D x1y1 = new Point2D();
    protected final Point2D x2y2 = new Point2D();
    protected final Point2D x3y3 = new Point2D();
    protected final Point2D x4y4 = new Point2D();

    /**
     * The getters return the segment's own points, so setting one moves that corner of the quad.
     */
    public Point2D getX1y1() {
        return x1y1;
    }

    public Point2D getX2y2() {
        return x2y2;
    }

    public Point2D getX3y3() {
        return x3y3;
    }

    public Point2D getX4y4() {
        return x4y4;
    }

    public int getCountVertices() {
        return 4;
    }

    /**
     * The points' coordinates in order: x1, y1, x2, y2...
     */
    public float[] getUV() {
        // Eight values for the four vertices that getCountVertices reports, in the iterator's
        // order.
        return new float[]{x1y1.x(), x1y1.y(), x2y2.x(), x2y2.y(), x3y3.x(), x3y3.y(), x4y4.x(), x4y4.y()};
    }

    @Override
    public Iterator<IPoint2D> iterator() {
        return Arrays.<IPoint2D>asList(x1y1, x2y2, x3y3, x4y4).iterator();
    }

    /**
     * Takes the points into the space whose axes are the vectors: (x, y) becomes x * axisX + y *
     * axisY.
     */
    public void rotateByAxis(IPoint2D axisX, IPoint2D axisY) {
        for (IPoint2D p : this) {
            // Both coordinates are read before set, since each new coordinate needs both old ones.
            // Example: axes (0, 1) and (-1, 0) take (1, 0) to (0, 1).
            float x = p.x(), y = p.y();
            p.set(x * axisX.x() + y * axisY.x(), x * axisX.y() + y * axisY.y());
        }
    }

    public void shift(Point2D offset) {
        // Moves every corner by the same offset, in the iterator's order.
        for (IPoint2D p : this) {
            p.set(p.x() + offset.x(), p.y() + offset.y());
        }
    }
}
