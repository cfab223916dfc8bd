/*
 * Carries the id of one closed action as a string. It is serializable, with an empty constructor,
 * a filling constructor and a toString that prints the id.
 */
package com.bralevo.ums.common.types.authentication.notification;

import java.io.Serializable;

/**
 * An action that was closed.
 */
public class NotifyActionClosedInfo implements Serializable {

    private String actionId;

    public NotifyActionClosedInfo() {
    }

    public NotifyActionClosedInfo(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    @Override
    public String toString() {
        return "NotifyActionClosedInfo [" + "actionId=" + actionId + "]";
    }
}
