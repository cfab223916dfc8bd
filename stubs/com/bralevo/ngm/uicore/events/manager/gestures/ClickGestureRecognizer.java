// Stand-in for the ngm.uicore game engine (not in the repository): tells a click from a drag: a press and release
// within the click radius.
package com.bralevo.ngm.uicore.events.manager.gestures;

public class ClickGestureRecognizer {
    private static final ClickGestureRecognizer INSTANCE = new ClickGestureRecognizer();
    private int clickRadius = 10;

    public static ClickGestureRecognizer getInstance() { return INSTANCE; }

    public int getClickRadius() { return clickRadius; }

    public void setClickRadius(int clickRadius) { this.clickRadius = clickRadius; }
}
