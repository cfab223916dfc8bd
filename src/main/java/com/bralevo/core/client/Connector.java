/*
 * Carries messages both ways over one socket. connect publishes the socket only once the writer
 * exists, then starts a reader that decodes each line with the EventManager's id-to-class map and
 * dispatches it. write stamps every outgoing message with a process-wide umid, which recordWrites
 * can collect, and getServiceImplementation turns interface calls into requests sent through
 * write.
 */
package com.bralevo.core.client;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.core.messages.api.Message;
import com.bralevo.gateway.api.messages.NoMoreConnectionsNotification;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import javax.net.ssl.SSLSocketFactory;

/**
 * The client's link to the gateway: a TCP (or TLS) socket carrying one JSON message per line.
 * Incoming messages are read on a thread of their own and dispatched by the event manager; the
 * gateway closing the connection is dispatched as a NoMoreConnectionsNotification.
 */
public class Connector {

    private static final Logger LOGGER = LoggerFactory.getLogger(Connector.class);
    private static final Gson GSON = new Gson();
    /**
     * Static, so every Connector shares one sequence; the first message written gets umid 1.
     */
    private static final AtomicInteger UMID = new AtomicInteger();

    private final EventManager eventManager = new EventManager();
    private final ThreadLocal<List<Integer>> writtenUmids = new ThreadLocal<>();
    private volatile Socket socket;
    private Writer writer;

    public EventManager getEventManager() {
        return eventManager;
    }

    public void connect(String host, int port, boolean ssl, int timeoutMillis) throws IOException {
        Socket s = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
        // If connecting or opening the stream fails, the socket is closed, the error is rethrown
        // and both fields stay as they were.
        try {
            s.connect(new InetSocketAddress(host, port), timeoutMillis);
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        // Set after writer: write reaches writer only after reading this volatile field through
        // isConnected, which makes writer visible to it.
        socket = s;
        Thread reader = new Thread(() -> read(s), "gateway-" + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Handlers run synchronously on this thread, so a slow one delays the next line;
                // an id with no class in the EventManager decodes to null and is skipped.
                Message message = decode(line, eventManager::getMessageClass);
                if (message != null) {
                    eventManager.dispatchEvent(message);
                }
            }
        } catch (IOException e) {
            LOGGER.debug("Gateway connection closed: " + e);
        } finally {
            // Reached at end of stream and on any exception, not only IOException.
            close(s);
            // disconnect clears socket before closing it, and connect replaces it, so only a
            // reader whose socket is still current, as after the gateway hangs up or a write
            // fails, sends the notification.
            if (socket == s) {
                eventManager.dispatchEvent(new NoMoreConnectionsNotification());
            }
        }
    }

    public boolean isConnected() {
        // One read of the volatile field, so the null check and isClosed see the same socket.
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    public void disconnect() {
        Socket s = socket;
        // Cleared first, so the reader woken by the close finds a different socket and sends no
        // notification.
        socket = null;
        if (s != null) {
            close(s);
        }
    }

    private void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Gives the message a new umid and sends it; fails with UncheckedIOException when there is no
     * connection.
     */
    public synchronized void write(Message message) {
        if (!isConnected()) {
            throw new UncheckedIOException(new IOException("No connection to the gateway"));
        }
        // Stamped and recorded before sending, so a failed write still leaves its umid in the
        // list.
        message.setUmid(UMID.incrementAndGet());
        List<Integer> umids = writtenUmids.get();
        if (umids != null) {
            umids.add(message.getUmid());
        }
        try {
            writer.write(encode(message));
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            Socket s = socket;
            if (s != null) {
                // Closing makes the reader's blocked readLine fail, and that reader then
                // dispatches a NoMoreConnectionsNotification.
                close(s);
            }
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the call and adds to umids the umid of each message it writes on this thread.
     */
    public void recordWrites(List<Integer> umids, Runnable call) {
        // Writes from other threads during the call are not recorded; the list is detached even
        // when call throws.
        writtenUmids.set(umids);
        try {
            call.run();
        } finally {
            writtenUmids.remove();
        }
    }

    /**
     * Each call on the returned object creates the method's RequestPOJO, passes every argument to
     * the setter its BindToMethod names, and writes the request.
     */
    @SuppressWarnings("unchecked")
    public <S> S getServiceImplementation(Class<S> service) {
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // toString, equals and hashCode are answered by the Connector itself, not by the
                // proxy.
                return method.invoke(this, args);
            }
            Message request = method.getAnnotation(RequestPOJO.class).value().getDeclaredConstructor().newInstance();
            Annotation[][] parameters = method.getParameterAnnotations();
            for (int i = 0; i < parameters.length; i++) {
                for (Annotation annotation : parameters[i]) {
                    if (annotation instanceof BindToMethod) {
                        // Parameters without BindToMethod are ignored; for a method whose
                        // RequestPOJO is RouletteWriteClientParamRequest, a parameter marked
                        // BindToMethod("setParamKey") goes to setParamKey on the new request.
                        setter(request.getClass(), ((BindToMethod) annotation).value()).invoke(request, args[i]);
                    }
                }
            }
            write(request);
            return null;
        });
    }

    private static Method setter(Class<?> type, String name) {
        // Searches the public methods, inherited ones included, and takes the first with that name
        // and one parameter.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no " + name);
    }

    public static String encode(Message message) {
        return GSON.toJson(message);
    }

    /**
     * Reads one message; null when classes knows no class for its id.
     */
    public static Message decode(String line, IntFunction<Class<? extends Message>> classes) {
        JsonObject json = JsonParser.parseString(line).getAsJsonObject();
        // EventManager maps only the ids of classes that have had a handler registered, so every
        // other message decodes to null.
        Class<? extends Message> type = classes.apply(json.get("ID").getAsInt());
        return type == null ? null : GSON.fromJson(json, type);
    }
}
