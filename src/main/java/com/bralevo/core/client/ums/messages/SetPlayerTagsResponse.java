/*
 * Extends Message directly, so it has no payload, just its ID and umid.
 */
package com.bralevo.core.client.ums.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The player tags were set.
 */
public class SetPlayerTagsResponse extends Message {

    public static final int ID = 41005;

    public SetPlayerTagsResponse() {
        super(ID);
    }
}
