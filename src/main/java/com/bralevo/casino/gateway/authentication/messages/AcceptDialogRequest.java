/*
 * Request message that pairs a dialog identifier with the text the player entered for it; both
 * fields start null, are filled through setters and are not checked, and toString lists them
 * before the superclass's own text.
 */
package com.bralevo.casino.gateway.authentication.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * The player's input to a bonus dialog.
 */
public class AcceptDialogRequest extends RequestMessage {

    /**
     * Resolved once when the class initializes, so every instance hands the same message ID to the
     * superclass.
     */
    public static final int ID = MessagesEnumCasino.CasinoAcceptDialogRequest.getId();

    private String dialogID;
    private String userInput;

    public AcceptDialogRequest() {
        super(ID);
    }

    public String getDialogID() {
        return dialogID;
    }

    public void setDialogID(String dialogID) {
        this.dialogID = dialogID;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    @Override
    public String toString() {
        return "AcceptDialogRequest [" + "dialogID=" + dialogID + ", " + "userInput=" + userInput + ", " + super.toString() + "]";
    }
}
