/*
 * Wraps the player's details in a message tagged with ID; the details sit in their own field
 * rather than as a DataResponseMessage payload.
 */
package com.bralevo.middle.ums.message;

import com.bralevo.core.messages.api.Message;
import com.bralevo.middle.ums.message.data.GetPlayerInfoData;

/**
 * The logged-in player's details.
 */
public class GetPlayerInfoResponse extends Message {

    public static final int ID = 40205;

    private GetPlayerInfoData playerInfoData;

    /**
     * The details stay null here.
     */
    public GetPlayerInfoResponse() {
        super(ID);
    }

    public GetPlayerInfoResponse(GetPlayerInfoData playerInfoData) {
        super(ID);
        this.playerInfoData = playerInfoData;
    }

    public GetPlayerInfoData getPlayerInfoData() {
        return playerInfoData;
    }
}
