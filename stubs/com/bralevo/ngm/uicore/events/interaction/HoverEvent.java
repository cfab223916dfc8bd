// Stand-in for the ngm.uicore game engine (not in the repository): the pointer entering or leaving a widget.
package com.bralevo.ngm.uicore.events.interaction;

public class HoverEvent extends InteractionEvent {
    public enum Type { ENTER, EXIT }

    private final Type type;

    public HoverEvent(Object source, Type type) {
        super(source);
        this.type = type;
    }

    public Type getType() { return type; }
}
