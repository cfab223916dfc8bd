/*
 * Holds one JSON string describing a toaster dialog for the player, stored and returned exactly as
 * given.
 */
package com.bralevo.casino.common.types.game.common.response;

import java.io.Serializable;

/**
 * A toaster dialog for the player, as a JSON string.
 */
public class PlayerToasterDialogInfo implements Serializable {

    private String dialogInfoJson;

    public String getDialogInfoJson() {
        return dialogInfoJson;
    }

    public void setDialogInfoJson(String dialogInfoJson) {
        this.dialogInfoJson = dialogInfoJson;
    }

    @Override
    public String toString() {
        // Prints the whole JSON string, so log size follows the dialog's size.
        return "PlayerToasterDialogInfo [" + "dialogInfoJson=" + dialogInfoJson + "]";
    }
}
