/*
 * Pairs an ActionInfo with a NotificationInfo. There is only the implicit empty constructor, so
 * both parts are filled through setters and stay null until then.
 */
package com.bralevo.ums.common.types.authentication.notification;

import com.bralevo.ums.common.types.authentication.notification.pojo.ActionInfo;
import com.bralevo.ums.common.types.authentication.notification.pojo.NotificationInfo;

import java.io.Serializable;

/**
 * An action opened for the player's window session.
 */
public class NotifyActionOpenInfo implements Serializable {

    private ActionInfo action;
    private NotificationInfo notification;

    public ActionInfo getAction() {
        return action;
    }

    public void setAction(ActionInfo action) {
        this.action = action;
    }

    public NotificationInfo getNotification() {
        return notification;
    }

    public void setNotification(NotificationInfo notification) {
        this.notification = notification;
    }

    @Override
    public String toString() {
        // Prints both parts through their own toString, or null for a part that is not set.
        return "NotifyActionOpenInfo [" + "action=" + action + ", " + "notification=" + notification + "]";
    }
}
