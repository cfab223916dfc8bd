// Stand-in for the ngm.uicore game engine (not in the repository): handlers by event class; an event reaches
// the handlers of its class and of its superclasses, in the order they were added.
package com.bralevo.ngm.uicore.events;

import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private final Map<Class<?>, List<Handler<?>>> handlers = new LinkedHashMap<>();

    public <T extends Event> HandlerRegistration addHandler(Class<T> type, final Handler<? super T> handler) {
        final List<Handler<?>> list = handlers.computeIfAbsent(type, k -> new ArrayList<>());
        list.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                list.remove(handler);
            }
        };
    }

    public boolean hasHandlers() {
        for (List<Handler<?>> l : handlers.values()) {
            if (!l.isEmpty()) return true;
        }
        return false;
    }

    public boolean hasHandlers(Class<?> type) {
        for (Map.Entry<Class<?>, List<Handler<?>>> e : handlers.entrySet()) {
            if (e.getKey().isAssignableFrom(type) && !e.getValue().isEmpty()) return true;
        }
        return false;
    }

    public void removeHandlers() {
        handlers.clear();
    }

    public void fireEvent(Event event) {
        fire(event);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fire(Event event) {
        for (Map.Entry<Class<?>, List<Handler<?>>> e : new ArrayList<>(handlers.entrySet())) {
            if (e.getKey().isInstance(event)) {
                for (Handler h : new ArrayList<>(e.getValue())) h.handle(event);
            }
        }
    }
}
