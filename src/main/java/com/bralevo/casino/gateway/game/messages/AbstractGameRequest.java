package com.bralevo.casino.gateway.game.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * A request of the casino game gateway; gameCode names the game it is sent for, none from the
 * lobby.
 */
public abstract class AbstractGameRequest extends RequestMessage {

    /**
     * May be null. Nothing here requires it, so subclasses and handlers must allow for a missing
     * gameCode.
     */
    private String gameCode;

    protected AbstractGameRequest(int id) {
        super(id);
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    @Override
    public String toString() {
        // No class name or brackets here. Each subclass wraps this text inside its own "Name
        // [...]" string.
        return "gameCode=" + gameCode + ", " + super.toString();
    }
}
