/*
 * Response message delivering a CircusLaunchSyncInfo, with a last multiplier and an exploded flag,
 * under the ID of its MessagesEnumCasino constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.CircusLaunchSyncInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

public class CircusLaunchSyncResponse extends DataResponseMessage<CircusLaunchSyncInfo> {

    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchSyncResponse.getId();

    public CircusLaunchSyncResponse() {
        super(ID);
    }

    public CircusLaunchSyncResponse(CircusLaunchSyncInfo circusLaunchSyncInfo) {
        // Hands the info to the parent as the message data.
        super(ID, circusLaunchSyncInfo);
    }
}
