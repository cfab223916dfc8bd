// Stand-in for the ngm.uicore game engine (not in the repository): a float rectangle.
package com.bralevo.ngm.uicore.common;

public class Bounds {
    public float x, y, width, height;

    public Bounds() {
    }

    public Bounds(float x, float y, float width, float height) {
        setFrame(x, y, width, height);
    }

    public Bounds setFrame(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public Bounds setFrame(Bounds other) {
        return setFrame(other.x, other.y, other.width, other.height);
    }

    /** Grows to include the other bounds. */
    public Bounds merge(Bounds o) {
        float x0 = Math.min(x, o.x), y0 = Math.min(y, o.y);
        return setFrame(x0, y0, Math.max(maxX(), o.maxX()) - x0, Math.max(maxY(), o.maxY()) - y0);
    }

    public boolean equalsFloats(float x, float y, float width, float height) {
        return this.x == x && this.y == y && this.width == width && this.height == height;
    }

    public float minX() { return x; }

    public float minY() { return y; }

    public float maxX() { return x + width; }

    public float maxY() { return y + height; }

    public float width() { return width; }

    public float height() { return height; }

    public boolean contains(float px, float py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    @Override
    public String toString() { return "[" + x + ", " + y + ", " + width + "x" + height + "]"; }
}
