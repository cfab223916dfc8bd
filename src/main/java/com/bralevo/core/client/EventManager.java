package com.bralevo.core.client;

import com.bralevo.core.client.api.IEventHandler;
import com.bralevo.core.messages.api.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message to the handlers registered for its class, in registration order. It also
 * knows the class of each message id it has handlers for, which is how incoming messages are read.
 */
public class EventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);

    /**
     * Copy-on-write lists let a handler register or remove handlers during dispatch without
     * ConcurrentModificationException; the change applies from the next message.
     */
    private final Map<Class<?>, List<IEventHandler<?>>> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, Class<? extends Message>> messageClasses = new ConcurrentHashMap<>();

    public <T extends Message> void registerEventHandler(IEventHandler<T> handler, Class<T> messageClass) {
        // Creates one instance to read its id. If two classes share an id, the later registration
        // wins.
        messageClasses.put(idOf(messageClass), messageClass);
        handlers.computeIfAbsent(messageClass, c -> new CopyOnWriteArrayList<>()).add(handler);
    }

    public <T extends Message> void removeEventHandler(IEventHandler<T> handler, Class<T> messageClass) {
        List<IEventHandler<?>> list = handlers.get(messageClass);
        if (list != null) {
            // The id-to-class mapping stays, so such messages are still decoded and then dropped
            // at dispatch.
            list.remove(handler);
        }
    }

    public void clearMessageHandlers(Class<? extends Message> messageClass) {
        // Leaves messageClasses intact; the id still decodes but finds no handlers.
        handlers.remove(messageClass);
    }

    public Class<? extends Message> getMessageClass(int id) {
        return messageClasses.get(id);
    }

    /**
     * A handler that throws is logged and the others still get the message.
     */
    @SuppressWarnings("unchecked")
    public void dispatchEvent(Message message) {
        // Exact class lookup: handlers registered for a superclass do not receive subclasses.
        List<IEventHandler<?>> list = handlers.get(message.getClass());
        if (list == null) {
            return;
        }
        for (IEventHandler<?> handler : list) {
            try {
                ((IEventHandler<Message>) handler).onEvent(message);
            } catch (RuntimeException e) {
                LOGGER.error("Handler failed on " + message, e);
            }
        }
    }

    public static int idOf(Class<? extends Message> messageClass) {
        try {
            // The class needs a no-argument constructor, and its id is whatever that constructor
            // passes to Message.
            return messageClass.getDeclaredConstructor().newInstance().getID();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(messageClass.getName() + " can't be created", e);
        }
    }
}
