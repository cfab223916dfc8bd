/*
 * Read-only view of one spin's outcome: the bet played, reel stops, resulting display, its wins,
 * their total and win range.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;

import java.util.List;

public interface ISpinResult {

    IBet getBet();

    List<Integer> getReelStops();

    IDisplay getDisplay();

    List<RoundWin> getRoundWins();

    long getTotalWin();

    int getWinRange();
}
