/*
 * Holds the payload of the replies here, each subclass fixing its type; data may stay null.
 */
package com.bralevo.core.messages.api;

/**
 * A response or notification whose payload is in data.
 */
public abstract class DataResponseMessage<T> extends Message {

    private T data;

    protected DataResponseMessage(int id) {
        super(id);
    }

    protected DataResponseMessage(int id, T data) {
        super(id);
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // No class name or brackets, only the data followed by the message's id and umid.
        return "data=" + data + ", " + super.toString();
    }
}
