/*
 * Request message carrying a session token, a mode value and a game identifier, each stored as set
 * and unchecked; toString prints all three before the superclass's text.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

/**
 * Asks for game advisor data about a game.
 */
public class ExtendedGameAdvisorRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoExtendedGameAdvisorRequest.getId();

    private String sessionToken;
    /**
     * Nullable Integer used as a mode value rather than a boolean; this class attaches no meaning
     * to specific numbers, and an unset value stays null rather than zero.
     */
    private Integer realMode;
    private String gameId;

    public ExtendedGameAdvisorRequest() {
        super(ID);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Integer getRealMode() {
        return realMode;
    }

    public void setRealMode(Integer realMode) {
        this.realMode = realMode;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String toString() {
        return "ExtendedGameAdvisorRequest [" + "sessionToken=" + sessionToken + ", " + "realMode=" + realMode + ", " + "gameId=" + gameId + ", " + super.toString() + "]";
    }
}
