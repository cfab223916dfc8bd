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

    private static boolean mobile;
    private static final Info info = new Info();

    /** Whether the game runs on a mobile device. */
    public static boolean isMobile() { return mobile; }

    public static void setMobile(boolean value) { mobile = value; }

    public static Info getInfo() { return info; }

    /** What the device is. */
    public static class Info {
        public boolean isPhone() { return mobile; }
    }
}
