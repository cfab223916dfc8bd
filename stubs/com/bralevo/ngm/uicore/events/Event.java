// Stand-in for the ngm.uicore game engine (not in the repository): an event with its source.
package com.bralevo.ngm.uicore.events;

public class Event {
    private Object source;
    private boolean consumed;

    public Event() {
    }

    public Event(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
