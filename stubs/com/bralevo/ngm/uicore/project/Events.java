// Stand-in for the ngm.uicore game engine (not in the repository): the game's event bus, the keyboard and the
// interaction listeners. press(key) dispatches a key as the engine would: to the keyboard handlers, then to
// the keyboard-tracking listeners by priority until one consumes it or stops propagation.
package com.bralevo.ngm.uicore.project;

import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.events.EventBus;
import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;
import com.bralevo.ngm.uicore.events.manager.InteractionListener;
import com.bralevo.ngm.uicore.events.manager.keyboard.Key;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Events {
    private static final EventBus bus = new EventBus();
    private static final Keyboard keyboard = new Keyboard();
    private static final List<InteractionListener> listeners = new ArrayList<>();
    private static boolean interactionsDisabled;

    private Events() {
    }

    public static <T extends Event> HandlerRegistration addHandler(Class<T> type, Handler<? super T> handler) {
        return bus.addHandler(type, handler);
    }

    public static void fire(Event event) {
        bus.fire(event);
    }

    public static EventBus getBus() { return bus; }

    public static Keyboard getKeyboard() { return keyboard; }

    public static void registerListener(InteractionListener listener) {
        listeners.add(listener);
    }

    public static void unregisterListener(InteractionListener listener) {
        listeners.remove(listener);
    }

    public static List<InteractionListener> getListeners() { return listeners; }

    public static void setInteractionsDisabled(boolean disabled) { interactionsDisabled = disabled; }

    public static boolean isInteractionsDisabled() { return interactionsDisabled; }

    public static void press(Key key) {
        keyboard.dispatch(new KeyEvent(key, KeyEvent.Action.PRESS));
        keyboard.dispatch(new KeyEvent(key, KeyEvent.Action.RELEASE));
    }

    public static class Keyboard {
        private final EventBus handlers = new EventBus();

        public HandlerRegistration addHandler(Handler<KeyEvent> handler) {
            return handlers.addHandler(KeyEvent.class, handler);
        }

        public void dispatch(KeyEvent event) {
            handlers.fire(event);
            List<InteractionListener> sorted = new ArrayList<>(listeners);
            sorted.sort(Comparator.comparingInt(InteractionListener::getPriority).reversed());
            for (InteractionListener l : sorted) {
                if (event.isConsumed()) return;
                if (!l.isKeyboardTrackable()) continue;
                l.onInteractionKey(event);
                if (!l.isPropagative()) return;
            }
        }
    }
}
