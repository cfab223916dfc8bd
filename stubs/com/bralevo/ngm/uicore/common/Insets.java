// Stand-in for the ngm.uicore game engine (not in the repository): top/right/bottom/left values, CSS order.
package com.bralevo.ngm.uicore.common;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.ngm.uicore.project.JMM;

public class Insets {
    public static final Insets EMPTY = new Insets(0);

    private final float top, right, bottom, left;

    public Insets(float all) {
        this(all, all, all, all);
    }

    public Insets(float vertical, float horizontal) {
        this(vertical, horizontal, vertical, horizontal);
    }

    public Insets(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /** A number, a "t r b l" string (1 to 4 values) or an array. */
    public Insets(JMNode node) {
        this(values(node));
    }

    Insets(float[] v) {
        this(v[0], v[1], v[2], v[3]);
    }

    static float[] values(JMNode node) {
        float[] v;
        if (JMHelper.isArray(node)) {
            v = JMM.floatArray(node);
        } else {
            String[] parts = JMHelper.asValue(node).asText().trim().split("[\\s,]+");
            v = new float[parts.length];
            for (int i = 0; i < parts.length; i++) v[i] = Float.parseFloat(parts[i].replace("%", ""));
        }
        return expand(v);
    }

    static float[] expand(float[] v) {
        switch (v.length) {
            case 1: return new float[]{v[0], v[0], v[0], v[0]};
            case 2: return new float[]{v[0], v[1], v[0], v[1]};
            case 3: return new float[]{v[0], v[1], v[2], v[1]};
            default: return v;
        }
    }

    public float top() { return top; }

    public float right() { return right; }

    public float bottom() { return bottom; }

    public float left() { return left; }

    @Override
    public String toString() { return top + " " + right + " " + bottom + " " + left; }

    public float width() { return left + right; }

    public float height() { return top + bottom; }

    public boolean isEmpty() { return top == 0 && right == 0 && bottom == 0 && left == 0; }
}
