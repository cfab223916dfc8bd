/*
 * Wraps a GameDynamicBalanceChangeInfo as the payload of a data response message with id 30010.
 */
package com.bralevo.system.gateway.security.authentication.messages;

import com.bralevo.core.messages.api.DataResponseMessage;
import com.bralevo.system.common.types.api.security.authentication.GameDynamicBalanceChangeInfo;

/**
 * A game balance changed.
 */
public class GameDynamicBalanceChangeNotification extends DataResponseMessage<GameDynamicBalanceChangeInfo> {

    /**
     * Both constructors pass this id to the base message.
     */
    public static final int ID = 30010;

    public GameDynamicBalanceChangeNotification() {
        super(ID);
    }

    public GameDynamicBalanceChangeNotification(GameDynamicBalanceChangeInfo data) {
        super(ID, data);
    }
}
