/*
 * Pairs a path with how it is stroked: a colour that may be null, a thickness and a gradient flag,
 * all fixed at construction.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.ngm.uicore.graphic.shapes.Path;

/**
 * A path of a shown payline or win frame, with how it is stroked.
 */
public class MultiLine {

    protected final Path path;
    protected final Integer color;
    protected final float thickness;
    protected final boolean gradient;

    public MultiLine(Path path, Integer color, float thickness, boolean gradient) {
        // The path is kept by reference, so later changes to it show through getPath.
        this.path = path;
        this.color = color;
        this.thickness = thickness;
        this.gradient = gradient;
    }

    public Path getPath() {
        return path;
    }

    public Integer getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }

    public boolean hasGradient() {
        return gradient;
    }
}
