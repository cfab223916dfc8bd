/*
 * Carries a dialog's id, its message text and a list of extra parameters.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * A dialog message with its parameters.
 */
public class DialogMessageInfo implements Serializable {

    /**
     * The id is kept as a String, and nothing here compares it with the ids in other dialog
     * classes.
     */
    private String dialogId;
    private String message;
    /**
     * Parameters are plain Strings in the order the sender gave them; the setter keeps the
     * caller's list rather than a copy.
     */
    private List<String> params;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "DialogMessageInfo [" + "dialogId=" + dialogId + ", " + "message=" + message + ", " + "params=" + params + "]";
    }
}
