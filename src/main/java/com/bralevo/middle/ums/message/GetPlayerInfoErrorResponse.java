/*
 * Carries the ErrorInfo of a refused player info request, tagged with its own message id.
 */
package com.bralevo.middle.ums.message;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * The player's details could not be given.
 */
public class GetPlayerInfoErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 40206;

    /**
     * The no-argument form leaves the data unset.
     */
    public GetPlayerInfoErrorResponse() {
        super(ID);
    }

    public GetPlayerInfoErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
