/*
 * Game request holding a correlation ID and a subscribe payload kept as a raw JSON string. This
 * class stores the string without parsing or checking it.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

public class PlayerDialogSubscribeRequest extends AbstractGameRequest {

	public static final int ID = MessagesEnumCasino.CasinoPlayerDialogSubscribeRequest.getId();
	
    /**
     * This is a plain String that stays null until set. Nothing here checks its format or whether
     * it is unique.
     */
    private String correlationId;
    private String playerDialogSubscribeRequestJSON;

    public PlayerDialogSubscribeRequest() {
        super(ID);
    }
    
    public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}
    
    public String getPlayerDialogSubscribeRequestJSON() {
		return playerDialogSubscribeRequestJSON;
	}

	public void setPlayerDialogSubscribeRequestJSON(String playerDialogSubscribeRequestJSON) {
		this.playerDialogSubscribeRequestJSON = playerDialogSubscribeRequestJSON;
	}

	@Override
    public String toString() {
        // Includes the message ID via getID() and appends super.toString() straight after the JSON
        // text, with no separator between them.
        return "PlayerDialogSubscribeRequest [ID=" + getID() + ", , correlationId=" + correlationId + ", playerDialogSubscribeRequestJSON=" + playerDialogSubscribeRequestJSON + super.toString() + "]";
    }

}
