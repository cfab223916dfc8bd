// Stand-in for the ngm.uicore game engine (not in the repository): a 2D point.
package com.bralevo.ngm.uicore.common;

public class Point2D implements IPoint2D {
    public static final IPoint2D ZERO = new Point2D();

    protected float x, y;

    public Point2D() {
    }

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2D(IPoint2D p) {
        this(p.x(), p.y());
    }

    public float x() { return x; }

    public float y() { return y; }

    public Point2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Point2D setX(float x) { this.x = x; return this; }

    public Point2D setY(float y) { this.y = y; return this; }

    @Override
    public boolean equals(Object o) {
        return o instanceof IPoint2D && ((IPoint2D) o).x() == x && ((IPoint2D) o).y() == y;
    }

    @Override
    public int hashCode() { return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y); }

    @Override
    public String toString() { return "(" + x + ", " + y + ")"; }
}
