// Stand-in for the ngm.uicore game engine (not in the repository): the device the game runs on.
package com.bralevo.ngm.uicore.project;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;

public final class Device {
    private static final Display display = new Display();

    private Device() {
    }

    public static Display getDisplay() {
        return display;
    }

    public static class Display {
        private final Point2D screenSize = new Point2D(1280, 720);

        public IPoint2D getScreenSize() { return screenSize; }

        public void setScreenSize(float width, float height) { screenSize.set(width, height); }
    }
}
