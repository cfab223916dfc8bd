package com.bralevo.core.messages.api;

/**
 * A message the client sends and the gateway answers.
 */
public abstract class RequestMessage extends Message {

    /**
     * Subclasses pass their type id here.
     */
    protected RequestMessage(int id) {
        super(id);
    }
}
