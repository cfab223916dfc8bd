/*
 * A request with no fields of its own, so only its ID and umid go on the wire.
 */
package com.bralevo.core.client.ums.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks for the player's tags.
 */
public class GetPlayerTagsRequest extends RequestMessage {

    public static final int ID = 41001;

    public GetPlayerTagsRequest() {
        super(ID);
    }
}
