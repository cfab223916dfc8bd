package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;

/**
 * Base of the payloads of casino game responses.
 */
public abstract class AbstractCasinoGameInfo implements Serializable {

    /**
     * Prints only the simple class name. Subclasses override it to show their fields.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
