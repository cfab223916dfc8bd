/*
 * Game request carrying the inherited gameCode plus one raw JSON string stored unparsed; toString
 * prints the JSON, then gameCode and the base request text through the inherited toString.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * The player's answer to a dialog, as a JSON string.
 */
public class DialogSubmitRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoDialogSubmitRequest.getId();

    /**
     * No check is made that the string is valid JSON, and null is accepted.
     */
    private String dialogSubmitJSON;

    public DialogSubmitRequest() {
        super(ID);
    }

    public String getDialogSubmitJSON() {
        return dialogSubmitJSON;
    }

    public void setDialogSubmitJSON(String dialogSubmitJSON) {
        this.dialogSubmitJSON = dialogSubmitJSON;
    }

    @Override
    public String toString() {
        return "DialogSubmitRequest [" + "dialogSubmitJSON=" + dialogSubmitJSON + ", " + super.toString() + "]";
    }
}
