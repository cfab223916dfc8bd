/*
 * Carries one message waiting for the player as an id and its text.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;

/**
 * A message waiting for the player.
 */
public class WaitingDialogMessageData implements Serializable {

    /**
     * The id is a String, and nothing here requires it to be unique across messages.
     */
    private String messageId;
    private String message;

    /**
     * Leaves both fields null, so readers must check them when only the setters are used.
     */
    public WaitingDialogMessageData() {
    }

    public WaitingDialogMessageData(String messageId, String message) {
        this.messageId = messageId;
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WaitingDialogMessageData [" + "messageId=" + messageId + ", " + "message=" + message + "]";
    }
}
