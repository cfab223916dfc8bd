/*
 * Draws progress as a stroked polyline arc instead of resizing a bar child. Each progress change
 * only invalidates the cached paint, and paint rebuilds the arc from the current progress after
 * the panel's own painting. The color and thickness come from the config.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.graphic.shapes.Path;

/**
 * Progress shown as an arc around the panel's centre, clockwise from the top ("color", "thickness").
 */
public class CircularProgressBar extends ProgressBar {

    protected static final int SEGMENTS = 64;

    protected int color = 0xffffffff;
    protected float thickness = 4;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("color")) {
            color = Background.parseColor(cfg.getString("color"));
        }
        if (cfg.contains("thickness")) {
            thickness = cfg.getFloat("thickness", thickness);
        }
    }

    @Override
    protected void updateProgress() {
        invalidateCache();
    }

    @Override
    public void paint(G2D g) {
        super.paint(g);
        // Progress maps to whole segments out of 64. For example, 0.5 gives 32, and anything below
        // 1/128 rounds to 0 so nothing is drawn.
        int steps = Math.round(SEGMENTS * getProgress());
        if (steps == 0) {
            return;
        }
        // The radius is shrunk by half the stroke so the line stays inside the smaller of the two
        // dimensions.
        float cx = width() / 2, cy = height() / 2, r = Math.min(cx, cy) - thickness / 2;
        Path arc = new Path();
        for (int i = 0; i <= steps; i++) {
            double a = 2 * Math.PI * i / SEGMENTS - Math.PI / 2;
            float x = cx + (float) Math.cos(a) * r, y = cy + (float) Math.sin(a) * r;
            if (i == 0) {
                arc.moveTo(x, y);
            } else {
                arc.lineTo(x, y);
            }
        }
        g.getState().setStroke(color, thickness);
        g.strokeShape(arc);
    }
}
