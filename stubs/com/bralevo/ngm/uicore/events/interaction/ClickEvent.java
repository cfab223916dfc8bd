// Stand-in for the ngm.uicore game engine (not in the repository): a click on a widget.
package com.bralevo.ngm.uicore.events.interaction;

public class ClickEvent extends InteractionEvent {
    public ClickEvent(Object source) {
        super(source);
    }

    public ClickEvent(Object source, float x, float y) {
        super(source, x, y);
    }
}
