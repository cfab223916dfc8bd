/*
 * Response message carrying a DialogMessageInfo payload under the ID read from MessagesEnumCasino
 * when the class initializes; the one-argument constructor supplies the payload at creation.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.DialogMessageInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * A dialog message pushed to the player.
 */
public class DialogMessageResponse extends DataResponseMessage<DialogMessageInfo> {

    public static final int ID = MessagesEnumCasino.CasinoDialogMessageResponse.getId();

    public DialogMessageResponse() {
        super(ID);
    }

    public DialogMessageResponse(DialogMessageInfo data) {
        super(ID, data);
    }
}
