package com.bralevo.core.services.api;

/**
 * Values kept per context under a key.
 */
public interface IContextAttachmentsStorage {

    /**
     * Returns Object; callers cast it to the type they stored under the key.
     */
    Object getAttachment(IContext context, String key);

    void setAttachment(IContext context, String key, Object value);
}
