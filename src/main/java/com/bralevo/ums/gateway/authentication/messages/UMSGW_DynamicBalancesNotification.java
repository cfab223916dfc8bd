/*
 * Response message with ID 40025 carrying a DynamicBalancesInfo payload; the data constructor sets
 * the payload at creation, while the empty one passes only the ID.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.authentication.response.DynamicBalancesInfo;

/**
 * The player's balances.
 */
public class UMSGW_DynamicBalancesNotification extends DataResponseMessage<DynamicBalancesInfo> {

    public static final int ID = 40025;

    public UMSGW_DynamicBalancesNotification() {
        super(ID);
    }

    public UMSGW_DynamicBalancesNotification(DynamicBalancesInfo data) {
        super(ID, data);
    }
}
