// Stand-in for the ngm.uicore game engine (not in the repository): a swipe on a widget, in a direction.
package com.bralevo.ngm.uicore.events.interaction;

import com.bralevo.ngm.uicore.common.Dir;

public class SwipeEvent extends InteractionEvent {
    private final Dir direction;

    public SwipeEvent(Object source, Dir direction) {
        super(source);
        this.direction = direction;
    }

    public Dir direction() { return direction; }
}
