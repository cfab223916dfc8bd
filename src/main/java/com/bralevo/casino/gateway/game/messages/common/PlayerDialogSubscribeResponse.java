/*
 * Response message delivering a PlayerDialogSubscribeInfo as data under the ID of its
 * MessagesEnumCasino constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.response.PlayerDialogSubscribeInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

public class PlayerDialogSubscribeResponse extends DataResponseMessage<PlayerDialogSubscribeInfo> {

	public static final int ID = MessagesEnumCasino.CasinoPlayerDialogSubscribeResponse.getId();

	public PlayerDialogSubscribeResponse() {
		super(ID);
	}
	
	public PlayerDialogSubscribeResponse(PlayerDialogSubscribeInfo info) {
		// Passes the info to DataResponseMessage along with the shared ID.
		super(ID, info);
	}
}
