package com.bralevo.casino.common.types.authentication;

import java.io.Serializable;
import java.util.List;

/**
 * A dialog to accept or decline: message, confirmation flag and games flag are in its parameters.
 */
public class AcceptDialogNotificationInfo implements Serializable {

    private String dialogID;
    private List<String> parameters;

    public String getDialogID() {
        return dialogID;
    }

    public void setDialogID(String dialogID) {
        this.dialogID = dialogID;
    }

    public List<String> getParameters() {
        return parameters;
    }

    /**
     * The list is stored as passed, not copied, so later changes by the caller show through. It
     * stays null if never set.
     */
    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "AcceptDialogNotificationInfo [" + "dialogID=" + dialogID + ", " + "parameters=" + parameters + "]";
    }
}
