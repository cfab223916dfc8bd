/*
 * Holds a dialog id and a message text, filled either by the two-argument constructor or by the
 * empty constructor followed by the setters.
 */
package com.bralevo.ums.common.types.authentication.notification.pojo;

import java.io.Serializable;

/**
 * A bonus message.
 */
public class BonusNotificationInfo implements Serializable {

    private String dialogId;
    private String message;

    /**
     * Leaves both fields null until the setters run, so toString then prints dialogId=null and
     * message=null.
     */
    public BonusNotificationInfo() {
    }

    public BonusNotificationInfo(String dialogId, String message) {
        this.dialogId = dialogId;
        this.message = message;
    }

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

    @Override
    public String toString() {
        return "BonusNotificationInfo [" + "dialogId=" + dialogId + ", " + "message=" + message + "]";
    }
}
