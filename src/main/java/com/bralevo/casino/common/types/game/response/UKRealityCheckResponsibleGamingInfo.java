/*
 * Describes one reality check dialog: its id, its message text, its buttons and when to show it.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * A reality check dialog: its message, its buttons and when to show it ("immediately" or later).
 */
public class UKRealityCheckResponsibleGamingInfo implements Serializable {

    private String dialogId;
    private String message;
    /**
     * One String per button, kept in the order given; the setter stores the caller's list, not a
     * copy.
     */
    private List<String> actions;
    /**
     * Either "immediately" or a later time, both as a String; nothing here parses it, so a reader
     * must handle both forms.
     */
    private String showDialogAt;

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

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public String getShowDialogAt() {
        return showDialogAt;
    }

    public void setShowDialogAt(String showDialogAt) {
        this.showDialogAt = showDialogAt;
    }

    @Override
    public String toString() {
        return "UKRealityCheckResponsibleGamingInfo [" + "dialogId=" + dialogId + ", " + "message=" + message + ", " + "actions=" + actions + ", " + "showDialogAt=" + showDialogAt + "]";
    }
}
