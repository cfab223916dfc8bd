/*
 * Response-type message carrying a PlayerDialogInfo payload under its own MessagesEnumCasino ID;
 * the one-argument constructor supplies the payload, the no-argument one passes only the ID.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.PlayerDialogInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A pop-up dialog pushed to the player.
 */
public class PlayerDialogNotification extends DataResponseMessage<PlayerDialogInfo> {

    public static final int ID = MessagesEnumCasino.CasinoPlayerDialogNotification.getId();

    public PlayerDialogNotification() {
        super(ID);
    }

    public PlayerDialogNotification(PlayerDialogInfo data) {
        super(ID, data);
    }
}
