/*
 * One-shot global event handler: the constructor registers a wrapper with Events for the given
 * event class, and on an event the wrapper calls removeHandler, then delegates to handle. Since
 * removeHandler is overridable, a subclass can keep the registration alive until an event it wants
 * arrives. The factories adapt a Handler or a Runnable and accept null, in which case an event
 * only uses up the registration.
 */
package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

/**
 * Worker disposes itself when event is fired
 */
public abstract class DisposableEventHandler<T extends Event> implements Handler<T>, HandlerRegistration {

    /**
     * Set once in the constructor; removeHandler depends on it.
     */
    private HandlerRegistration reg;

    public DisposableEventHandler(Class<T> eventClass) {
        reg = Events.addHandler(eventClass, new Handler<T>() {

            @Override
            public void handle(T event) {
                // Removal comes before delegation, so the handler is already detached while handle
                // runs.
                removeHandler();
                DisposableEventHandler.this.handle(event);
            }
        });
    }

    @Override
    public void removeHandler() {
        reg.removeHandler();
    }

    public static <T extends Event> DisposableEventHandler<T> create(Class<T> eventClass, final Handler<T> handler) {
        return new DisposableEventHandler<T>(eventClass) {

            @Override
            public void handle(T event) {
                // A null handler is allowed; the event then only removes the registration.
                if (handler != null) {
                    handler.handle(event);
                }
            }
        };
    }

    public static <T extends Event> DisposableEventHandler<T> create(Class<T> eventClass, final Runnable handler) {
        return new DisposableEventHandler<T>(eventClass) {

            @Override
            public void handle(T event) {
                if (handler != null) {
                    handler.run();
                }
            }
        };
    }
}
