/*
 * Holds one JSON string describing a player dialog behind a getter and setter; nothing here parses
 * or validates it.
 */
package com.bralevo.casino.common.types.game.common.response;

import java.io.Serializable;

/**
 * A pop-up dialog for the player, as a JSON string.
 */
public class PlayerDialogInfo implements Serializable {

    private String dialigInfoJson;

    public String getDialigInfoJson() {
        return dialigInfoJson;
    }

    public void setDialigInfoJson(String dialigInfoJson) {
        this.dialigInfoJson = dialigInfoJson;
    }

    @Override
    public String toString() {
        // Prints the whole JSON string, so a log line grows with the size of the dialog.
        return "PlayerDialogInfo [" + "dialigInfoJson=" + dialigInfoJson + "]";
    }
}
