package com.bralevo.ngm.games.common4.slot.model;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;

import java.util.List;

/**
 * The symbols a spin shows: one column per reel, rows from the top. UI ids are the symbols drawn,
 * payout ids the symbols paid (they differ for combined symbols). A frozen symbol shows in place
 * of the one the reels stopped on, which stays readable as the original symbol.
 */
public interface IDisplay {

    int getWidth();

    int getHeight(int reel);

    void changeHeight(int[] heights);

    /**
     * One stop per reel: the strip index shown on the stop line.
     */
    List<Integer> getReelStops();

    /**
     * The visible symbol ids of each reel.
     */
    List<List<Integer>> getReels();

    /**
     * The frozen symbol where one covers the slot, else the one the reels stopped on.
     */
    int getSymbolUIId(Slot slot);

    int getSymbolPayoutId(Slot slot);

    int getSymbolPayoutId(int x, int y);

    boolean hasOriginalSymbol(Slot slot);

    int getOriginalSymbolUIId(Slot slot);

    int getOriginalSymbolPayoutId(Slot slot);

    List<Slot> getSlotsOf(int payoutId);

    /**
     * withOriginal also matches slots whose covered symbol has this payout id.
     */
    List<Slot> getSlotsOf(int payoutId, boolean withOriginal);

    void addFreezingSymbol(Slot slot, int symbolId);

    void removeFreezingSymbol(Slot slot);

    void clearFreezingSymbols();
}
