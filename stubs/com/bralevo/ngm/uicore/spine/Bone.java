// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a bone with its local and world
// transform (world = parent world x local).
package com.bralevo.ngm.uicore.spine;

/**
 * Builds each bone's 2x2 world matrix and world position from its parent's. Each
 * updateWorldTransform call recomputes the whole parent chain first. Rotation is in degrees, and
 * there is no shear.
 */
public class Bone {
    private final Bone parent;
    public float x, y, rotation, scaleX = 1, scaleY = 1;
    private float a = 1, b, c, d = 1, worldX, worldY;

    public Bone(Bone parent) {
        this.parent = parent;
    }

    public void updateWorldTransform() {
        float r = (float) Math.toRadians(rotation);
        float la = (float) Math.cos(r) * scaleX, lb = (float) -Math.sin(r) * scaleY;
        float lc = (float) Math.sin(r) * scaleX, ld = (float) Math.cos(r) * scaleY;
        if (parent == null) {
            a = la; b = lb; c = lc; d = ld;
            worldX = x;
            worldY = y;
        } else {
            parent.updateWorldTransform();
            a = parent.a * la + parent.b * lc;
            b = parent.a * lb + parent.b * ld;
            c = parent.c * la + parent.d * lc;
            d = parent.c * lb + parent.d * ld;
            worldX = parent.a * x + parent.b * y + parent.worldX;
            worldY = parent.c * x + parent.d * y + parent.worldY;
        }
    }

    public float getA() { return a; }

    public float getB() { return b; }

    public float getC() { return c; }

    public float getD() { return d; }

    public float getWorldX() { return worldX; }

    public float getWorldY() { return worldY; }
}
