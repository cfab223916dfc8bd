// Stand-in for the ngm.uicore game engine (not in the repository): an affine transform.
package com.bralevo.ngm.uicore.common;

import pythagoras.f.AffineTransform;

public class Transform2D extends AffineTransform {
    public static final Transform2D IDENTITY = new Transform2D();

    public Transform2D() {
    }

    public Transform2D(float m00, float m01, float m10, float m11, float tx, float ty) {
        super(m00, m01, m10, m11, tx, ty);
    }

    public Transform2D setIdentity() {
        setTransform(1, 0, 0, 1, 0, 0);
        return this;
    }

    public Transform2D set(Transform2D other) {
        setTransform(other.m00, other.m01, other.m10, other.m11, other.tx, other.ty);
        return this;
    }

    /** this = this x (a, b, c, d, tx, ty). */
    public Transform2D concatenate(float a, float b, float c, float d, float tx, float ty) {
        setTransform(m00 * a + m10 * b, m01 * a + m11 * b, m00 * c + m10 * d, m01 * c + m11 * d,
                m00 * tx + m10 * ty + this.tx, m01 * tx + m11 * ty + this.ty);
        return this;
    }

    /** this = other x this. */
    public Transform2D preConcatenate(Transform2D o) {
        setTransform(o.m00 * m00 + o.m10 * m01, o.m01 * m00 + o.m11 * m01, o.m00 * m10 + o.m10 * m11,
                o.m01 * m10 + o.m11 * m11, o.m00 * tx + o.m10 * ty + o.tx, o.m01 * tx + o.m11 * ty + o.ty);
        return this;
    }

    /** The inverse of this transform, into target. */
    public Transform2D invert(Transform2D target) {
        pythagoras.f.AffineTransform inv = (pythagoras.f.AffineTransform) invert();
        target.setTransform(inv.m00, inv.m01, inv.m10, inv.m11, inv.tx, inv.ty);
        return target;
    }
}
