/*
 * Pairs a waiting dialog's id with a list of extra parameters.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * A dialog waiting for the player; its message is the second extra parameter.
 */
public class WaitingDialogData implements Serializable {

    private String dialogId;
    /**
     * Entries are plain Objects of any type. Per the class comment the message is at index 1, so a
     * list shorter than two has no message, and get(1) on it throws.
     */
    private List<Object> extraParams;

    /**
     * Leaves both fields null until the setters run.
     */
    public WaitingDialogData() {
    }

    public WaitingDialogData(String dialogId, List<Object> extraParams) {
        this.dialogId = dialogId;
        this.extraParams = extraParams;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public List<Object> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(List<Object> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public String toString() {
        return "WaitingDialogData [" + "dialogId=" + dialogId + ", " + "extraParams=" + extraParams + "]";
    }
}
