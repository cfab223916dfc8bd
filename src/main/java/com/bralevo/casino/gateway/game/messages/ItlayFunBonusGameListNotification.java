/*
 * Response-type message carrying an ItalyFunBonusGameListInfo payload under the ID from its
 * MessagesEnumCasino constant, read once at class initialization; the second constructor also
 * supplies the payload.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.ItalyFunBonusGameListInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The games playable in fun bonus mode.
 */
public class ItlayFunBonusGameListNotification extends DataResponseMessage<ItalyFunBonusGameListInfo> {

    public static final int ID = MessagesEnumCasino.CasinoItlayFunBonusGameListNotification.getId();

    public ItlayFunBonusGameListNotification() {
        super(ID);
    }

    public ItlayFunBonusGameListNotification(ItalyFunBonusGameListInfo data) {
        super(ID, data);
    }
}
