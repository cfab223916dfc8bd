/*
 * An error reply with a fixed literal id; its ErrorInfo sits in the inherited data field and is
 * null when built without arguments.
 */
package com.bralevo.core.client.ums.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.core.messages.api.ErrorInfo;

/**
 * Setting player tags failed.
 */
public class SetPlayerTagsErrorResponse extends DataResponseMessage<ErrorInfo> {

    public static final int ID = 41006;

    public SetPlayerTagsErrorResponse() {
        super(ID);
    }

    public SetPlayerTagsErrorResponse(ErrorInfo data) {
        super(ID, data);
    }
}
