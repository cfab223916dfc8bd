/*
 * Holds one toaster message as a raw JSON string that is stored and returned as given, never
 * parsed here; the no-argument constructor followed by the setter reaches the same state as the
 * one-argument constructor.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;

/**
 * A toaster message waiting for the player, as a JSON string.
 */
public class WaitingToasterMessageData implements Serializable {

    private String toasterInfoJson;

    public WaitingToasterMessageData() {
    }

    public WaitingToasterMessageData(String toasterInfoJson) {
        this.toasterInfoJson = toasterInfoJson;
    }

    public String getToasterInfoJson() {
        return toasterInfoJson;
    }

    public void setToasterInfoJson(String toasterInfoJson) {
        this.toasterInfoJson = toasterInfoJson;
    }

    @Override
    public String toString() {
        return "WaitingToasterMessageData [" + "toasterInfoJson=" + toasterInfoJson + "]";
    }
}
