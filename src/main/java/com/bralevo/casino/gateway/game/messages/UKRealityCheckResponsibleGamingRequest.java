/*
 * Request message pairing a dialog identifier with the player's input for it, both plain strings
 * stored as set; toString prints them before the superclass's text.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * The button the player chose in a reality check dialog.
 */
public class UKRealityCheckResponsibleGamingRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoUKRealityCheckResponsibleGamingRequest.getId();

    /**
     * Neither field is checked here, so a request can leave either null, and this class fixes no
     * set of allowed values for the input string.
     */
    private String dialogId;
    private String input;

    public UKRealityCheckResponsibleGamingRequest() {
        super(ID);
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public String toString() {
        return "UKRealityCheckResponsibleGamingRequest [" + "dialogId=" + dialogId + ", " + "input=" + input + ", " + super.toString() + "]";
    }
}
