/*
 * A pushed balance change whose NotifyBalanceChangeInfo travels as data on the same
 * DataResponseMessage base the replies use, under its own ID. The no-argument constructor passes
 * no info.
 */
package com.bralevo.ums.gateway.wallet.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.ums.common.types.wallet.notification.NotifyBalanceChangeInfo;

/**
 * The player's balances changed.
 */
public class UMSGW_NotifyBalanceChangeNotification extends DataResponseMessage<NotifyBalanceChangeInfo> {

    public static final int ID = 40301;

    public UMSGW_NotifyBalanceChangeNotification() {
        super(ID);
    }

    public UMSGW_NotifyBalanceChangeNotification(NotifyBalanceChangeInfo data) {
        super(ID, data);
    }
}
