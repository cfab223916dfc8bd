package com.bralevo.casino.common.types.game.common.error;

import com.bralevo.core.messages.api.ErrorInfo;

/**
 * Error payload of the BjtoptSplitCommand error response.
 */
public class BjtoptSplitCommandError extends ErrorInfo {

    /**
     * Adds no fields; the type alone marks this error.
     */
    @Override
    public String toString() {
        return "BjtoptSplitCommandError [" + super.toString() + "]";
    }
}
