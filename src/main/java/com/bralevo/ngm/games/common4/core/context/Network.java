package com.bralevo.ngm.games.common4.core.context;

import com.bralevo.core.client.Connector;
import com.bralevo.core.client.api.IEventHandler;
import com.bralevo.core.messages.api.Message;

/**
 * The game's link to the casino gateway: services called through it write their requests on the
 * game's connector, and handlers registered here receive the gateway's messages of their class.
 */
public final class Network {

    /**
     * A default connector until setConnector replaces it.
     */
    private static Connector connector = new Connector();

    private Network() {
    }

    /**
     * The connector the game talks through; the platform sets it once it is connected.
     */
    public static void setConnector(Connector gameConnector) {
        // Handlers registered on the previous connector stay there, so register them after setting
        // the new one.
        connector = gameConnector;
    }

    public static Connector getConnector() {
        return connector;
    }

    public static boolean isConnected() {
        return connector.isConnected();
    }

    /**
     * Each call on the returned service writes the method's request on the connector.
     */
    public static <S> S getServiceImplementation(Class<S> service) {
        // Ask again after setConnector; a service taken earlier came from the previous connector.
        return connector.getServiceImplementation(service);
    }

    public static <T extends Message> void registerEventHandler(IEventHandler<T> handler, Class<T> messageClass) {
        // Uses the connector of the moment; it must be removed from that same connector.
        connector.getEventManager().registerEventHandler(handler, messageClass);
    }

    public static <T extends Message> void removeEventHandler(IEventHandler<T> handler, Class<T> messageClass) {
        connector.getEventManager().removeEventHandler(handler, messageClass);
    }

    public static void send(Message message) {
        connector.write(message);
    }
}
