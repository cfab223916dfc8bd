/*
 * An error reply with a fixed literal type id rather than one from an enum; its ErrorInfo sits in
 * the inherited data field.
 */
package com.bralevo.core.client.ums.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * A player tags request failed.
 */
public class GetPlayerTagsErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 41003;

    public GetPlayerTagsErrorResponse() {
        super(ID);
    }

    public GetPlayerTagsErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
