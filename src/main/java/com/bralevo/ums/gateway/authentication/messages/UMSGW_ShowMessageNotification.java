/*
 * Notification message with ID 40032 carrying ShowMessageNotificationInfo; the data constructor
 * sets the payload at creation and the empty constructor passes only the ID to
 * DataResponseMessage.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.notification.ShowMessageNotificationInfo;

/**
 * A message to show to the player.
 */
public class UMSGW_ShowMessageNotification extends DataResponseMessage<ShowMessageNotificationInfo> {

    public static final int ID = 40032;

    public UMSGW_ShowMessageNotification() {
        super(ID);
    }

    public UMSGW_ShowMessageNotification(ShowMessageNotificationInfo data) {
        super(ID, data);
    }
}
