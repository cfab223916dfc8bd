package com.bralevo.middle.ums.message;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks UMS for the logged-in player's details.
 */
public class GetPlayerInfoRequest extends RequestMessage {

    /**
     * The message ID given to the base message for this request.
     */
    public static final int ID = 40204;

    public GetPlayerInfoRequest() {
        super(ID);
    }
}
