/*
 * Game request that adds one JSON string to the inherited gameCode; the JSON is kept as raw text,
 * not parsed or checked here, and toString prints it before the inherited gameCode text.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * Tells that a dialog could not be shown, as a JSON string.
 */
public class DialogSubmitFailureRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoDialogSubmitFailureRequest.getId();

    /**
     * May be null or not valid JSON; this class does not tell the difference.
     */
    private String dialogSubmitFailureJSON;

    public DialogSubmitFailureRequest() {
        super(ID);
    }

    public String getDialogSubmitFailureJSON() {
        return dialogSubmitFailureJSON;
    }

    public void setDialogSubmitFailureJSON(String dialogSubmitFailureJSON) {
        this.dialogSubmitFailureJSON = dialogSubmitFailureJSON;
    }

    @Override
    public String toString() {
        return "DialogSubmitFailureRequest [" + "dialogSubmitFailureJSON=" + dialogSubmitFailureJSON + ", " + super.toString() + "]";
    }
}
