// Stand-in for the ngm.uicore game engine (not in the repository): a float rectangle.
package com.bralevo.ngm.uicore.graphic.shapes;

public class Rectangle extends pythagoras.f.Rectangle {
    public Rectangle() {
    }

    public Rectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
