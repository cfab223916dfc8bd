/*
 * Wraps a CircusLaunchSyncError in a DataResponseMessage tagged with the ID from its
 * MessagesEnumCasino constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.CircusLaunchSyncError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class CircusLaunchSyncErrorResponse extends DataResponseMessage<CircusLaunchSyncError> {
    /**
     * Read once when the class initialises and reused by both constructors.
     */
    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchSyncErrorResponse.getId();

    public CircusLaunchSyncErrorResponse() {
        super(ID);
    }

    public CircusLaunchSyncErrorResponse(CircusLaunchSyncError error) {
        super(ID, error);
    }
}
