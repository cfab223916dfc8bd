/*
 * Holds the outcome of one spin: the total win and the round wins are stored here, while the bet,
 * display and reel stops are read live from the slot engine. The win range is computed from the
 * engine on first request and cached until the total win changes.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.engine.SlotEngine;

import java.util.ArrayList;
import java.util.List;

public class SpinResult implements ISpinResult {
	
	private SlotEngine slotEngine;
	private long totalWin;
	private List<RoundWin> roundWins;
	private Integer winRange;
	
	public SpinResult() {
		roundWins = new ArrayList<>();
	}

	public SpinResult(SlotEngine slotEngine, long totalWin, List<RoundWin> roundWins) {
		this.slotEngine = slotEngine;
		this.totalWin = totalWin;
		// Copies the list, so later changes to the caller's list do not alter this result.
		this.roundWins = new ArrayList<>(roundWins);
	}

	@Override
	public IBet getBet() {
		return slotEngine.getBet();
	}

	@Override
	public List<Integer> getReelStops() {
		return getDisplay().getReelStops();
	}

	@Override
	public IDisplay getDisplay() {
		return slotEngine.getDisplay();
	}

	@Override
	public List<RoundWin> getRoundWins() {
		return roundWins;
	}

	@Override
	public long getTotalWin() {
		return totalWin;
	}
	
	public void setTotalWin(long value) {
		if (this.totalWin != value) {
			this.totalWin = value;
			// Dropping the cached range makes the next getWinRange recompute it for the new total.
			winRange = null;
		}
	}
	
	@Override
	public int getWinRange() {
		if (winRange == null) {						
			winRange = slotEngine.getWinRange(getTotalWin());			
		}
		return winRange;
	}
}
