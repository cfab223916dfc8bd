// Stand-in for the ngm.uicore game engine (not in the repository): a gesture is a click on the widget when its last point
// hits the widget.
package com.bralevo.ngm.uicore.events.manager.gestures;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.List;

public class HitLastGestureRecognizer {
    private static final HitLastGestureRecognizer INSTANCE = new HitLastGestureRecognizer();

    public static HitLastGestureRecognizer getInstance() { return INSTANCE; }

    /** The click of the gesture (points in the widget's space), null when it is none. */
    public ClickEvent execute(Widget widget, List<IPoint2D> gesture) {
        if (gesture == null || gesture.isEmpty()) return null;
        IPoint2D last = gesture.get(gesture.size() - 1);
        return widget.hitTest(last.x(), last.y()) ? new ClickEvent(widget, last.x(), last.y()) : null;
    }
}
