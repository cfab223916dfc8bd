/*
 * Same one-shot scheme as the global version, but registered on one widget. On an event the
 * wrapper calls removeHandler, then delegates to handle. eventClass may be a subclass of T, so a
 * handler typed for a broad event can listen for one specific kind. Subclasses that override
 * removeHandler, as the animation start and end handlers do, stay registered until they call
 * super.removeHandler.
 */
package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

/**
 * Worker disposes itself when event is fired
 */
public abstract class DisposableWidgetHandler<T extends Event> implements Handler<T>, HandlerRegistration {

    private HandlerRegistration reg;

    public DisposableWidgetHandler(Widget widget, Class<? extends T> eventClass) {
        reg = widget.addEventHandler(eventClass, new Handler<T>() {

            @Override
            public void handle(T event) {
                // This is a virtual call, so an overriding subclass decides whether the wrapper is
                // really detached here.
                removeHandler();
                DisposableWidgetHandler.this.handle(event);
            }
        });
    }

    @Override
    public void removeHandler() {
        reg.removeHandler();
    }

    public static <T extends Event> DisposableWidgetHandler<T> create(Widget widget, Class<T> eventClass, final Handler<T> handler) {
        return new DisposableWidgetHandler<T>(widget, eventClass) {

            @Override
            public void handle(T event) {
                // A null handler is allowed; the first event then only removes the registration.
                if (handler != null) {
                    handler.handle(event);
                }
            }
        };
    }

    public static <T extends Event> DisposableWidgetHandler<T> create(Widget widget, Class<T> eventClass, final Runnable handler) {
        return new DisposableWidgetHandler<T>(widget, eventClass) {

            @Override
            public void handle(T event) {
                if (handler != null) {
                    handler.run();
                }
            }
        };
    }

}
