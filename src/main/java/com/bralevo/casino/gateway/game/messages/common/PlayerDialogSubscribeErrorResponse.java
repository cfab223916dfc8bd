/*
 * Error response whose data is a PlayerDialogSubscribeError, tagged with the ID of its
 * MessagesEnumCasino constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.PlayerDialogSubscribeError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class PlayerDialogSubscribeErrorResponse extends DataResponseMessage<PlayerDialogSubscribeError> {

	public static final int ID = MessagesEnumCasino.CasinoPlayerDialogSubscribeErrorResponse.getId();

	public PlayerDialogSubscribeErrorResponse() {
		// Only the ID is passed on, so this form carries no error object.
		super(ID);
	}

	public PlayerDialogSubscribeErrorResponse(PlayerDialogSubscribeError error) {
		super(ID, error);
	}

}
