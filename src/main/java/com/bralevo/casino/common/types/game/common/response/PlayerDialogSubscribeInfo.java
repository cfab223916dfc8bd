package com.bralevo.casino.common.types.game.common.response;

import java.io.Serializable;

/**
 * Answer to a player dialog subscription, with the correlation id of its request.
 */
public class PlayerDialogSubscribeInfo implements Serializable {

    /**
     * Compare this with the correlationId sent with playerDialogSubscribe to pair the answer with
     * its request.
     */
    private String correlationId;

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    public String toString() {
        return "PlayerDialogSubscribeInfo [" + "correlationId=" + correlationId + "]";
    }
}
