package com.bralevo.ngm.games.common4.core.model;

/**
 * What the platform keeps of the player's game: its code, whether it is loaded for the first time and
 * whether it resumes a broken round.
 */
public class GameData {

    private String gameCode;
    /**
     * Starts true: a new GameData counts as a first load until set otherwise.
     */
    private boolean firstLoad = true;
    /**
     * False unless set, so the game starts a fresh round by default.
     */
    private boolean broken;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public boolean isBroken() {
        return broken;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }
}
