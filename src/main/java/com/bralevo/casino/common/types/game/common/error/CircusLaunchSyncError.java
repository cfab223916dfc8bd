package com.bralevo.casino.common.types.game.common.error;

import com.bralevo.core.messages.api.ErrorInfo;

/**
 * Error payload of the CircusLaunchSync error response.
 */
public class CircusLaunchSyncError extends ErrorInfo {

    /**
     * Adds no fields; the type alone marks this error.
     */
    @Override
    public String toString() {
        return "CircusLaunchSyncError [" + super.toString() + "]";
    }
}
