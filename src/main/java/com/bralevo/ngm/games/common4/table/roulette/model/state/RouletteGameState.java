package com.bralevo.ngm.games.common4.table.roulette.model.state;

import com.bralevo.ngm.games.common4.core.model.state.BaseGameState;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.table.roulette.model.state.mode.AutoplayGameMode;

/**
 * Where the roulette round is (bets taken, dealing, after the round), its modes (autoplay on top
 * while it plays) and the flags its buttons follow.
 */
public class RouletteGameState extends BaseGameState {

    public enum DealState {
        /** Bets are taken. */
        BETTING,
        /** The wheel spins; bets are closed. */
        DEALING,
        /** The result is shown; the next round's bets are not placed yet. */
        AFTER_ROUND
    }

    /**
     * A new state starts by taking bets.
     */
    private DealState dealState = DealState.BETTING;
    /**
     * Both flags start false. The buttons follow the deal state, and a round needs a bet.
     */
    private boolean buttonsStateLocked;
    private boolean zeroTotalBetEnabled;

    public DealState getDealState() {
        return dealState;
    }

    public void setDealState(DealState dealState) {
        this.dealState = dealState;
    }

    /**
     * The mode on top of the stack; null when there is none.
     */
    public GameMode getGameMode() {
        return modeStack.peek();
    }

    public boolean isAutoplay() {
        GameMode mode = getGameMode();
        // Only the mode on top counts. An active autoplay under another mode is not autoplay here,
        // and neither is an inactive one on top.
        return mode instanceof AutoplayGameMode && mode.isActive();
    }

    /**
     * Keeps the buttons in their dealing state (a deal being resolved) whatever the deal state says.
     */
    public boolean isButtonsStateLocked() {
        return buttonsStateLocked;
    }

    public void setButtonsStateLocked(boolean buttonsStateLocked) {
        this.buttonsStateLocked = buttonsStateLocked;
    }

    /**
     * Whether a round may be dealt with no bet.
     */
    public boolean isZeroTotalBetEnabled() {
        return zeroTotalBetEnabled;
    }

    public void setZeroTotalBetEnabled(boolean zeroTotalBetEnabled) {
        this.zeroTotalBetEnabled = zeroTotalBetEnabled;
    }
}
