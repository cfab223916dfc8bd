/*
 * Notification message with ID 40030 carrying NotifyActionOpenInfo; its counterpart on close is
 * 40031, and action types to follow are listed in window session request 40027.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.notification.NotifyActionOpenInfo;

/**
 * An action opened for the window session.
 */
public class UMSGW_NotifyActionOpenNotification extends DataResponseMessage<NotifyActionOpenInfo> {

    public static final int ID = 40030;

    public UMSGW_NotifyActionOpenNotification() {
        super(ID);
    }

    public UMSGW_NotifyActionOpenNotification(NotifyActionOpenInfo data) {
        super(ID, data);
    }
}
