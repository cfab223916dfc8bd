/*
 * Single-use listener for a widget's animation events that fires onStart on the first START event.
 * Other events leave it registered, since the overridden removeHandler does nothing and only
 * super.removeHandler detaches it.
 */
package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.widget.Widget;

public abstract class DisposableAnimStartHandler extends DisposableWidgetHandler<AnimationEvent> {

    public DisposableAnimStartHandler(Widget widget) {
        super(widget, AnimationEvent.class);
    }

    @Override
    public void handle(AnimationEvent event) {
        if (event.getType() == AnimationEvent.Type.START) {
            // Detaches before onStart, so onStart runs with the listener already removed.
            super.removeHandler();
            onStart();
        }
    }

    @Override
    public void removeHandler() {
        // do nothing, will be removed when event fired
    }

    public abstract void onStart();
}
