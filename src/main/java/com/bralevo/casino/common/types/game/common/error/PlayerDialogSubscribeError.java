package com.bralevo.casino.common.types.game.common.error;

import com.bralevo.core.messages.api.ErrorInfo;

/**
 * Error payload of the PlayerDialogSubscribe error response.
 */
public class PlayerDialogSubscribeError extends ErrorInfo {

    /**
     * Adds no fields; the type alone marks this error.
     */
    @Override
    public String toString() {
        return "PlayerDialogSubscribeError [" + super.toString() + "]";
    }
}
