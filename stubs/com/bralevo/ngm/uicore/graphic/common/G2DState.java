// Stand-in for the ngm.uicore game engine (not in the repository): the drawing state of a G2D (transform,
// alpha, composite, fill and stroke).
package com.bralevo.ngm.uicore.graphic.common;

import com.bralevo.ngm.uicore.common.Transform2D;

public class G2DState {

    public enum Composite { SRC_OVER, ADD, MULTIPLY, SCREEN }

    private final Transform2D transform = new Transform2D();
    private float alpha = 1;
    private Composite composite = Composite.SRC_OVER;
    private int fillColor = 0xff000000, strokeColor = 0xff000000;
    private float strokeWidth = 1, dashOffset;
    private float[] dash;

    public G2DState copy() {
        G2DState s = new G2DState();
        s.transform.set(transform);
        s.alpha = alpha;
        s.composite = composite;
        s.fillColor = fillColor;
        s.strokeColor = strokeColor;
        s.strokeWidth = strokeWidth;
        s.dash = dash;
        s.dashOffset = dashOffset;
        return s;
    }

    public Transform2D transform() { return transform; }

    public float getAlpha() { return alpha; }

    /** Multiplies the alpha. */
    public G2DState alpha(float alpha) {
        this.alpha *= alpha;
        return this;
    }

    public G2DState setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public Composite getComposite() { return composite; }

    public G2DState setComposite(Composite composite) {
        this.composite = composite;
        return this;
    }

    public int getFillColor() { return fillColor; }

    public G2DState setFillColor(int color) {
        fillColor = color;
        return this;
    }

    public int getStrokeColor() { return strokeColor; }

    public float getStrokeWidth() { return strokeWidth; }

    public G2DState setStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
        return this;
    }

    public G2DState setStrokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public G2DState setDash(float offset, float[] dash) {
        dashOffset = offset;
        this.dash = dash;
        return this;
    }

    public float[] getDash() { return dash; }

    public float getOpacity() { return alpha; }

    public G2DState setOpacity(float opacity) { return setAlpha(opacity); }
}
