/*
 * Wraps one player tag change as the single field of a notification payload; no constructor takes
 * it, so it is set only through the setter.
 */
package com.bralevo.ums.common.types.authentication.notification.pojo;

import java.io.Serializable;

/**
 * What a notification action carries.
 */
public class NotificationInfo implements Serializable {

    /**
     * Stays null until setNotificationPlayerTagChangeInfo is called, and toString then prints
     * notificationPlayerTagChangeInfo=null.
     */
    private NotificationPlayerTagChangeInfo notificationPlayerTagChangeInfo;

    public NotificationPlayerTagChangeInfo getNotificationPlayerTagChangeInfo() {
        return notificationPlayerTagChangeInfo;
    }

    public void setNotificationPlayerTagChangeInfo(NotificationPlayerTagChangeInfo notificationPlayerTagChangeInfo) {
        this.notificationPlayerTagChangeInfo = notificationPlayerTagChangeInfo;
    }

    @Override
    public String toString() {
        return "NotificationInfo [" + "notificationPlayerTagChangeInfo=" + notificationPlayerTagChangeInfo + "]";
    }
}
