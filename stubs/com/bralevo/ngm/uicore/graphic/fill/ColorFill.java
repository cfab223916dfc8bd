// Stand-in for the ngm.uicore game engine (not in the repository): a background layer of one color.
package com.bralevo.ngm.uicore.graphic.fill;

public class ColorFill implements FillPattern {
    private final int color;

    public ColorFill(int color) {
        this.color = color;
    }

    public int getColor() { return color; }
}
