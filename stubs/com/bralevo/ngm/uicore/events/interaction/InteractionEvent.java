// Stand-in for the ngm.uicore game engine (not in the repository): a pointer interaction at a point.
package com.bralevo.ngm.uicore.events.interaction;

import com.bralevo.ngm.uicore.events.Event;

public class InteractionEvent extends Event {
    private final float x, y;

    public InteractionEvent(Object source) {
        this(source, 0, 0);
    }

    public InteractionEvent(Object source, float x, float y) {
        super(source);
        this.x = x;
        this.y = y;
    }

    public float x() { return x; }

    public float y() { return y; }
}
