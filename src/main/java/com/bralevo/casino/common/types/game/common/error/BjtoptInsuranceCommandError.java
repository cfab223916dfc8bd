package com.bralevo.casino.common.types.game.common.error;

import com.bralevo.core.messages.api.ErrorInfo;

/**
 * Error payload of the BjtoptInsuranceCommand error response.
 */
public class BjtoptInsuranceCommandError extends ErrorInfo {

    /**
     * Adds no fields; the type alone marks this error.
     */
    @Override
    public String toString() {
        return "BjtoptInsuranceCommandError [" + super.toString() + "]";
    }
}
