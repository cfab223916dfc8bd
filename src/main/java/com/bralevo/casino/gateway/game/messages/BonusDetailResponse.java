/*
 * Response message whose payload is a BonusDetailInfo, tagged with the ID taken from
 * MessagesEnumCasino; the two constructors differ only in whether that payload is supplied at
 * construction.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.response.BonusDetailInfo;
import com.bralevo.core.messages.api.DataResponseMessage;

/**
 * The details of a bonus.
 */
public class BonusDetailResponse extends DataResponseMessage<BonusDetailInfo> {

    public static final int ID = MessagesEnumCasino.CasinoBonusDetailResponse.getId();

    public BonusDetailResponse() {
        super(ID);
    }

    public BonusDetailResponse(BonusDetailInfo data) {
        super(ID, data);
    }
}
