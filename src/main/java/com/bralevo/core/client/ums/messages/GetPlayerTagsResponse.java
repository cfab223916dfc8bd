/*
 * The reply carrying a PlayerTagsInfo in the inherited data field; the no-argument constructor,
 * which Gson and EventManager.idOf need, leaves data null.
 */
package com.bralevo.core.client.ums.messages;

import com.bralevo.core.client.ums.info.PlayerTagsInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The player's tags.
 */
public class GetPlayerTagsResponse extends DataResponseMessage<PlayerTagsInfo> {

    public static final int ID = 41002;

    public GetPlayerTagsResponse() {
        super(ID);
    }

    public GetPlayerTagsResponse(PlayerTagsInfo data) {
        super(ID, data);
    }
}
