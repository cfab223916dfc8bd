package com.bralevo.core.services.api;

/**
 * A client's context on the serving side.
 */
public interface IContext {

    /**
     * The key under which IContextAttachmentsStorage keeps values.
     */
    String getId();
}
