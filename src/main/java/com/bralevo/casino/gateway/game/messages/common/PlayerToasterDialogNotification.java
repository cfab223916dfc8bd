/*
 * Response-type message carrying a PlayerToasterDialogInfo payload under its own
 * MessagesEnumCasino ID; the one-argument constructor supplies the payload at creation, the
 * no-argument constructor passes only the ID to the superclass.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.PlayerToasterDialogInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A toaster dialog pushed to the player.
 */
public class PlayerToasterDialogNotification extends DataResponseMessage<PlayerToasterDialogInfo> {

    public static final int ID = MessagesEnumCasino.CasinoPlayerToasterDialogNotification.getId();

    public PlayerToasterDialogNotification() {
        super(ID);
    }

    public PlayerToasterDialogNotification(PlayerToasterDialogInfo data) {
        super(ID, data);
    }
}
