/*
 * Response message whose data is a BjtoptSurrenderCommandError, tagged with the ID of the matching
 * MessagesEnumCasino constant.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.common.types.game.common.error.BjtoptSurrenderCommandError;
import com.bralevo.core.messages.api.DataResponseMessage;

public class BjtoptSurrenderCommandErrorResponse  extends DataResponseMessage<BjtoptSurrenderCommandError> {
    /**
     * Public and static, so the ID can be read without creating an instance.
     */
    public static final int ID = MessagesEnumCasino.CasinoBjtoptSurrenderCommandErrorResponse.getId();

    public BjtoptSurrenderCommandErrorResponse() {
        super(ID);
    }

    public BjtoptSurrenderCommandErrorResponse(BjtoptSurrenderCommandError error) {
        super(ID, error);
    }
}
