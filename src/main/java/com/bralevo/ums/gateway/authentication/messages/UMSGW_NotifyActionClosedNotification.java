/*
 * Notification message with ID 40031 carrying NotifyActionClosedInfo; it pairs with the action
 * open notification 40030, which has its own NotifyActionOpenInfo payload.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.notification.NotifyActionClosedInfo;

/**
 * An action was closed.
 */
public class UMSGW_NotifyActionClosedNotification extends DataResponseMessage<NotifyActionClosedInfo> {

    public static final int ID = 40031;

    public UMSGW_NotifyActionClosedNotification() {
        super(ID);
    }

    public UMSGW_NotifyActionClosedNotification(NotifyActionClosedInfo data) {
        super(ID, data);
    }
}
