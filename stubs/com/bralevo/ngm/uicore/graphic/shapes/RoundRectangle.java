// Stand-in for the ngm.uicore game engine (not in the repository): a rectangle with rounded corners (radii as insets).
package com.bralevo.ngm.uicore.graphic.shapes;

import com.bralevo.ngm.uicore.common.Insets;

public class RoundRectangle extends Rectangle {
    private final Insets radii;

    public RoundRectangle(float x, float y, float width, float height, Insets radii) {
        super(x, y, width, height);
        this.radii = radii;
    }

    public Insets getRadii() { return radii; }
}
