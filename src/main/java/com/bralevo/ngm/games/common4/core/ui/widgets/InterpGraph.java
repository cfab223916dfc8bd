/*
 * Plots an Interpolator's output against input 0 to 1 across the widget's width, with the Y range
 * stretched to cover [0..1] plus any undershoot or overshoot. paint samples the interpolator every
 * step pixels and derives the vertical scale from the sampled range. It then draws the grid, the
 * zero axis, the "0" and "1" labels and the curve, in that order. Setting a new interpolator
 * invalidates the cached rendering.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.graphic.paint.TextPainter;
import com.bralevo.ngm.uicore.graphic.shapes.Path;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.resources.TextFormat;
import com.bralevo.ngm.uicore.widget.parents.Region;
import com.bralevo.utils.MathUtils;

/**
 * Graph of interpolator values.
 * <p> Paints X-grid in range [0..1], values of interpolator on Y axis.
 */
public class InterpGraph extends Region {

    protected static final float GRID_STEP = 0.1f;
    protected static final int BG_COLOR = 0xffffffff;
    protected static final int GRID_COLOR = 0xffc0c0c0;
    protected static final int AXIS_COLOR = 0xff000000;
    protected static final int GRAPH_COLOR = 0xffff0000;
    protected static final int DASH_WIDTH = 1;
    protected static final int GRID_WIDTH = 1;
    protected static final int AXIS_WIDTH = 2;
    protected static final int GRAPH_WIDTH = 2;
    /**
     * Label box height as a fraction of one Y unit in pixels.
     */
    protected static final float TEXT_HEIGHT = 0.07f;
    protected static final float[] DASH = {4, 4};
    
    private TextPainter tp;
    private Interpolator interpolator;
    private int step = 5;
    
    public InterpGraph() {
        getRenderer().setCacheOne();
        setBackground(new Background(BG_COLOR));
        tp = Widgets.createTextPainter(this);
        tp.setFormat(TextFormat.DEFAULT);
        tp.setFit(6);
    }
    
    @Override
    public void paint(G2D g) {
        super.paint(g);
        float left = 0;
        // Insets the plot by half the graph stroke on each side, together with the translate
        // below, so the thick curve isn't clipped at the edges.
        float right = width() - GRAPH_WIDTH/2f - left;
        float top = GRAPH_WIDTH/2f;
        float bottom = height() - GRAPH_WIDTH/2f - top;
        g.getTransform().translate(GRAPH_WIDTH/2f, GRAPH_WIDTH/2f);

        // Example: right 99 and step 5 give ceil(19.8) + 1 = 21 samples at 0, 5, ..., 95, plus a
        // last one clamped to 99, so the curve always ends at input 1.
        int xcount = MathUtils.iceil(right / step) + 1;
        float[] yv = new float[xcount];
        
        // find geometry ranges
        // initial values are range for Y values [0..1]
        float yMin = 0;
        // Starting from 0 and 1 keeps both reference values in view even for a curve that never
        // reaches them.
        float yMax = 1;
        float x = 0;
        if (interpolator != null) {
            for (int i = 0; i < xcount; i++) {
                if (x > right) {
                    x = right;
                }
                yv[i] = interpolator.interpolate(x / right);
                yMin = Math.min(yv[i], yMin);
                yMax = Math.max(yv[i], yMax);
                x += step;
            }
        }
        // Math.min and Math.max return NaN once any sample is NaN, so the defaults are restored
        // here; the curve drawing stops at that sample.
        if (Float.isNaN(yMin)) {
            yMin = 0;
        }
        if (Float.isNaN(yMax)) {
            yMax = 1;
        }
        float yRange = yMax - yMin;
        float yScale = bottom / yRange;
        
        // draw grid
        g.getState().setStroke(GRID_COLOR, GRID_WIDTH);
        for (float f = 0; f <= 1; f += GRID_STEP) {
            float vx = f * right;
            g.drawLine(vx, 0, vx, bottom);
        }
        // Starts so that lines fall on multiples of 0.1 in value: yMin -0.25 gives an offset of
        // 0.05, which is the line for -0.2.
        for (float f = -yMin % GRID_STEP; f < yRange; f += GRID_STEP) {
            float vy = bottom - f * yScale;
            g.drawLine(left, vy, right, vy);
        }
        
        // draw axis
        g.getState().setStroke(AXIS_COLOR, AXIS_WIDTH);
        // Pixel row of value 0, that is bottom minus (0 - yMin) times yScale.
        float ty = bottom + yMin * yScale;
        g.drawLine(left, ty, right, ty);
        g.drawLine(left, -AXIS_WIDTH / 2f, left, bottom + top + AXIS_WIDTH / 2f);
        
        // draw labels
        float tw = yScale * TEXT_HEIGHT;
        float tHalf = tw / 3f;
        paintText(g, "0", tHalf, ty - 1.15f * tw, tw, tw);
        // When the curve overshoots 1, the row for value 1 lies inside the plot and is marked with
        // a dashed line; otherwise it is the top row 0.
        if (yMax > 1) {
            // draw dashed line for y=1
            g.getState().setStrokeWidth(DASH_WIDTH);
            g.getState().setDash(0, DASH);
            ty = ty - 1 * yScale;
            g.drawLine(left, ty, right, ty);
            g.getState().setDash(0, null);
        } else {
            ty = 0;
        }
        paintText(g, "1", tHalf, ty + 0.15f * tw, tw, tw);
        
        // draw graph
        if (interpolator != null) {
            Path path = new Path();
            x = 0;
            for (int i = 0; i < xcount; i++) {
                if (x > right) {
                    x = right;
                }
                float y = bottom - (yv[i] - yMin) * yScale;
                // A NaN sample ends the curve there rather than adding an invalid point.
                if (Float.isNaN(y)) {
                    break;
                }
                // Only the first sample has x 0, so it starts the path.
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                x += step;
            }
            g.getState().setStroke(GRAPH_COLOR, GRAPH_WIDTH);
            g.strokeShape(path);
        }
    }
    
    protected void paintText(G2D g, String text, float x, float y, float width, float height) {
        tp.setSize(width, height);
        tp.setText(text);
        tp.paint(g, x, y, width, height);
    }
    
    public Interpolator getInterpolator() {
        return interpolator;
    }
    
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        invalidateCache();
    }
    
    public int getStep() {
        return step;
    }
    
    public void setStep(int step) {
        this.step = step;
    }
    
}
