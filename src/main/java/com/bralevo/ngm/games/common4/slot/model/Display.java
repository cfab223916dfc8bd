package com.bralevo.ngm.games.common4.slot.model;

import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The display cut from the reel strips at the reel stops: the stop of a reel is the strip index
 * shown on the stop line (a row), the rows above and below follow the strip, wrapping around.
 */
public class Display implements IDisplay {

    protected List<Reel> strips;
    protected int[] heights;
    protected int stopLine;
    protected List<Integer> reelStops = new ArrayList<>();
    protected List<List<Integer>> reels = new ArrayList<>();
    protected Map<Slot, Integer> freezing = new HashMap<>();

    public Display(List<Reel> strips, int[] heights, int stopLine) {
        this.strips = strips;
        // Cloned, so later changes to the caller's array do not reach the display.
        this.heights = heights.clone();
        this.stopLine = stopLine;
    }

    /**
     * The reel strips the next stops are read off (the set being played).
     */
    public void setStrips(List<Reel> strips) {
        // Does not refill. The shown symbols follow the new strips only at the next setReelStops
        // or changeHeight.
        this.strips = strips;
    }

    /**
     * Moves the reels to new stops (one a reel) and reads the symbols off the strips.
     */
    public void setReelStops(List<Integer> stops) {
        reelStops = new ArrayList<>(stops);
        fill();
    }

    /**
     * Replaces the shown symbols (as a cascade leaves them) and the stops the reels stand at.
     */
    public void setReels(List<List<Integer>> columns, List<Integer> stops) {
        // Only the outer list is copied, so the column lists stay shared with the caller. The
        // strips are not read, so the symbols need not match the strips at these stops.
        reels = new ArrayList<>(columns);
        reelStops = new ArrayList<>(stops);
    }

    protected void fill() {
        reels.clear();
        for (int x = 0; x < getWidth(); x++) {
            List<Integer> strip = strips.get(x).getSymbols();
            int top = (x < reelStops.size() ? reelStops.get(x) : 0) - stopLine;
            reels.add(SlotUtils.circularCopyOfRange(strip, top, top + heights[x] - 1));
        }
    }

    @Override
    public int getWidth() {
        return heights.length;
    }

    @Override
    public int getHeight(int reel) {
        return heights[reel];
    }

    @Override
    public void changeHeight(int[] heights) {
        // Refills from the stops, which drops symbols set by setReels.
        this.heights = heights.clone();
        fill();
    }

    @Override
    public List<Integer> getReelStops() {
        // This is the live list, so changing it changes the display's stops.
        return reelStops;
    }

    @Override
    public List<List<Integer>> getReels() {
        return reels;
    }

    @Override
    public int getSymbolUIId(Slot slot) {
        Integer frozen = freezing.get(slot);
        // A frozen symbol takes the place of the reel's symbol.
        return frozen != null ? frozen : getOriginalSymbolUIId(slot);
    }

    @Override
    public int getSymbolPayoutId(Slot slot) {
        return SlotUtils.getSymbolPayoutId(getSymbolUIId(slot));
    }

    @Override
    public int getSymbolPayoutId(int x, int y) {
        return getSymbolPayoutId(new Slot(x, y));
    }

    @Override
    public boolean hasOriginalSymbol(Slot slot) {
        // True only while a frozen symbol covers the slot.
        return freezing.containsKey(slot);
    }

    @Override
    public int getOriginalSymbolUIId(Slot slot) {
        return reels.get(slot.getX()).get(slot.getY());
    }

    @Override
    public int getOriginalSymbolPayoutId(Slot slot) {
        return SlotUtils.getSymbolPayoutId(getOriginalSymbolUIId(slot));
    }

    @Override
    public List<Slot> getSlotsOf(int payoutId) {
        return getSlotsOf(payoutId, false);
    }

    @Override
    public List<Slot> getSlotsOf(int payoutId, boolean withOriginal) {
        List<Slot> slots = new ArrayList<>();
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(x); y++) {
                Slot slot = new Slot(x, y);
                if (getSymbolPayoutId(slot) == payoutId
                        || withOriginal && hasOriginalSymbol(slot) && getOriginalSymbolPayoutId(slot) == payoutId) {
                    slots.add(slot);
                }
            }
        }
        return slots;
    }

    @Override
    public void addFreezingSymbol(Slot slot, int symbolId) {
        // Frozen symbols outlive new stops and setReels until removed or cleared.
        freezing.put(slot, symbolId);
    }

    @Override
    public void removeFreezingSymbol(Slot slot) {
        freezing.remove(slot);
    }

    @Override
    public void clearFreezingSymbols() {
        freezing.clear();
    }

    @Override
    public String toString() {
        return reels.toString();
    }
}
