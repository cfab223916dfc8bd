// Stand-in for the ngm.uicore game engine (not in the repository): scrolls a content widget inside its viewport by swipes
// along an orientation; the scroll is also a percentage of the scrollable range (0..1).
package com.bralevo.ngm.uicore.widget.controls;

import com.bralevo.ngm.uicore.events.manager.InteractionListener;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ui.device.Orientation;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;

public class SwipeController extends InteractionListener.Stub {
    private final Widget viewport, content;
    private final Orientation orientation;
    private final FloatProperty scrollPct = new FloatProperty(0f);

    public SwipeController(Widget viewport, Widget content, Orientation orientation) {
        this.viewport = viewport;
        this.content = content;
        this.orientation = orientation;
        scrollPct.addListener(new InvalidationListener<FloatProperty>() {
            @Override
            public void invalidated(FloatProperty p) {
                apply();
            }
        });
    }

    public FloatProperty scrollPctProperty() { return scrollPct; }

    public void setScrollPct(float pct) { scrollPct.setValue(Math.max(0, Math.min(1, pct))); }

    private void apply() {
        if (orientation == Orientation.PORTRAIT) {
            content.setY(-scrollPct.getValue() * Math.max(0, content.height() - viewport.height()));
        } else {
            content.setX(-scrollPct.getValue() * Math.max(0, content.width() - viewport.width()));
        }
    }

    public void register() { Events.registerListener(this); }

    public void unregister() { Events.unregisterListener(this); }

    public void stopAnimation() {
    }
}
