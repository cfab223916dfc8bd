/*
 * Response-type message carrying an AcceptDialogNotificationInfo payload under the ID taken from
 * MessagesEnumCasino; the no-argument constructor passes only that ID to the superclass, so no
 * payload is given at construction.
 */
package com.bralevo.casino.gateway.authentication.messages;

import com.bralevo.casino.common.types.authentication.AcceptDialogNotificationInfo;
import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A dialog for the player to accept or decline.
 */
public class AcceptDialogNotification extends DataResponseMessage<AcceptDialogNotificationInfo> {

    public static final int ID = MessagesEnumCasino.CasinoAcceptDialogNotification.getId();

    public AcceptDialogNotification() {
        super(ID);
    }

    public AcceptDialogNotification(AcceptDialogNotificationInfo data) {
        super(ID, data);
    }
}
