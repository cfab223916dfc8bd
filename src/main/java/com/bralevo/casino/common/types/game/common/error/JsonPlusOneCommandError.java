package com.bralevo.casino.common.types.game.common.error;

import com.bralevo.core.messages.api.ErrorInfo;

/**
 * Error payload of the JsonPlusOneCommand error response.
 */
public class JsonPlusOneCommandError extends ErrorInfo {

    /**
     * Adds no fields; the type alone marks this error.
     */
    @Override
    public String toString() {
        return "JsonPlusOneCommandError [" + super.toString() + "]";
    }
}
