/*
 * Works out, per anticipated scatter symbol and per reel, whether that reel should anticipate,
 * from the symbols on the display and the reels' stop order. update fills two per-symbol tables,
 * flags indexed by reel and landed counts indexed by stop position, then merges the flags into one
 * array per reel. The query methods read those tables, so update must run before their answers
 * reflect a spin; until then the merged array is null and no reel anticipates.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.config.Feature;
import com.bralevo.ngm.games.common4.slot.model.config.SymbolAnticipationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Anticipation of the features' scatter symbols: once all but one of the symbols a feature needs
 * have landed, every later reel (in stop order) that can still complete it anticipates.
 */
public class Anticipation implements IAnticipation {

    protected Map<Integer, SymbolAnticipationConfig> configs;
    /**
     * Keyed by symbol id in config order; each array is indexed by reel index, not by stop
     * position.
     */
    protected Map<Integer, boolean[]> anticipations = new LinkedHashMap<>();
    /**
     * Per anticipated symbol, how many of them stand on the reels stopped so far, indexed by seq
     * index (the count after that reel has stopped).
     */
    protected Map<Integer, int[]> counts = new LinkedHashMap<>();
    /**
     * The OR of every symbol's flags per reel, rebuilt by externalUpdate.
     */
    protected boolean[] reelsAnticipation;
    protected Integer reelsCount;
    protected IDisplay display;

    /**
     * Built once on first use and kept; features without an anticipation config or symbol id are
     * skipped, and a later feature with the same symbol id replaces an earlier one.
     */
    protected Map<Integer, SymbolAnticipationConfig> getConfigs() {
        if (configs == null) {
            configs = new LinkedHashMap<>();
            for (Feature feature : SlotGame.config().getFeatures().values()) {
                SymbolAnticipationConfig config = feature.getAnticipation();
                if (config != null && config.getSymbolId() != null) {
                    configs.put(config.getSymbolId(), config);
                }
            }
        }
        return configs;
    }

    @Override
    public void update(IDisplay display) {
        this.display = display;
        anticipations.clear();
        counts.clear();
        int n = getReelsCount();
        for (SymbolAnticipationConfig config : getConfigs().values()) {
            boolean[] flags = new boolean[n];
            int[] count = new int[n];
            int landed = 0;
            // Walks reels in stop order, so when a reel's flag is set, landed counts only the
            // reels stopped before it; e.g. with win count 3 and five reels, one symbol on each of
            // the first two stopped reels gives landed 2 at position 2, so the reels at positions
            // 2, 3 and 4 anticipate.
            for (int seq = 0; seq < n; seq++) {
                int reelIndex = getReelIndex(seq);
                // a reel anticipates when the symbols before it are one short of the feature
                flags[reelIndex] = landed >= config.getWinCount() - 1 && landed + n - seq >= config.getWinCount();
                for (Slot slot : getReelSlots(reelIndex)) {
                    if (display.getSymbolPayoutId(slot) == config.getSymbolId()) {
                        landed++;
                    }
                }
                count[seq] = landed;
            }
            anticipations.put(config.getSymbolId(), flags);
            counts.put(config.getSymbolId(), count);
        }
        externalUpdate();
    }

    @Override
    public void externalUpdate() {
        // Reallocated only when the reel count differs, then cleared, so a reel anticipates when
        // any symbol flags it.
        if (reelsAnticipation == null || reelsAnticipation.length != getReelsCount()) {
            reelsAnticipation = new boolean[getReelsCount()];
        }
        java.util.Arrays.fill(reelsAnticipation, false);
        for (boolean[] flags : anticipations.values()) {
            for (int i = 0; i < flags.length; i++) {
                reelsAnticipation[i] |= flags[i];
            }
        }
    }

    @Override
    public boolean isAvailable() {
        if (reelsAnticipation != null) {
            for (boolean a : reelsAnticipation) {
                if (a) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean[] getReelsAnticipation() {
        return reelsAnticipation;
    }

    @Override
    public int getReelsCount() {
        // Reads the configured display width on the first call and keeps it.
        if (reelsCount == null) {
            reelsCount = initReelsCount();
        }
        return reelsCount;
    }

    public int initReelsCount() {
        return SlotGame.config().getDisplayWidth();
    }

    protected List<Integer> getStopOrder() {
        return SlotGame.config().getReelsConfig().getReelsStopOrder();
    }

    @Override
    public int getReelIndex(int seqIndex) {
        List<Integer> order = getStopOrder();
        // Without a configured stop order, or past its end, the reel index is the stop position
        // itself.
        return order != null && seqIndex < order.size() ? order.get(seqIndex) : seqIndex;
    }

    @Override
    public int getReelIndex(Slot slot) {
        return slot.getX();
    }

    @Override
    public int getReelSeqIndex(int reelIndex) {
        List<Integer> order = getStopOrder();
        int seq = order != null ? order.indexOf(reelIndex) : -1;
        // A reel missing from the stop order keeps its own index as its position.
        return seq >= 0 ? seq : reelIndex;
    }

    @Override
    public Slot[] getReelSlots(int reelIndex) {
        // Heights come from the engine's current display, not from the one passed to update.
        int height = SlotGame.engine().getDisplay().getHeight(reelIndex);
        Slot[] slots = new Slot[height];
        for (int y = 0; y < height; y++) {
            slots[y] = new Slot(reelIndex, y);
        }
        return slots;
    }

    @Override
    public Map<Integer, boolean[]> getAnticipations() {
        return anticipations;
    }

    @Override
    public SymbolAnticipationConfig getConfigById(Integer symbolId) {
        return getConfigs().get(symbolId);
    }

    @Override
    public Integer getAnticipationSymbolId(int reelIndex) {
        // When several symbols flag the same reel, the first in config order is returned; null
        // when none does.
        for (Map.Entry<Integer, boolean[]> e : anticipations.entrySet()) {
            if (e.getValue()[reelIndex]) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean isReelHasAnticipation(int reelIndex) {
        return reelsAnticipation != null && reelIndex >= 0 && reelIndex < reelsAnticipation.length && reelsAnticipation[reelIndex];
    }

    @Override
    public int getNextReelIndex(int reelIndex, List<Integer> lockedReels) {
        // Scans later stop positions, skipping locked reels; -1 when no unlocked reel stops after
        // this one.
        for (int seq = getReelSeqIndex(reelIndex) + 1; seq < getReelsCount(); seq++) {
            int next = getReelIndex(seq);
            if (lockedReels == null || !lockedReels.contains(next)) {
                return next;
            }
        }
        return -1;
    }

    @Override
    public boolean isAnticipationStarted(int reelIndex) {
        return isAnticipationStarted(reelIndex, null);
    }

    @Override
    public boolean isAnticipationStarted(int reelIndex, List<Integer> lockedReels) {
        int next = getNextReelIndex(reelIndex, lockedReels);
        // True at the reel just before anticipation begins: it does not anticipate itself, but the
        // next unlocked reel to stop does.
        return !isReelHasAnticipation(reelIndex) && next != -1 && isReelHasAnticipation(next);
    }

    @Override
    public boolean isAnticipationStopped(int reelIndex) {
        return isAnticipationStopped(reelsAnticipation, reelIndex, null);
    }

    @Override
    public boolean isAnticipationStopped(boolean[] anticipation, int reelIndex, List<Integer> lockedReels) {
        if (anticipation == null || !anticipation[reelIndex]) {
            return false;
        }
        int next = getNextReelIndex(reelIndex, lockedReels);
        // True at the last anticipating reel of a run: the next unlocked reel does not anticipate,
        // or there is none.
        return next == -1 || !anticipation[next];
    }

    @Override
    public boolean isFeaturePossible(Integer symbolId, int reelIndex) {
        SymbolAnticipationConfig config = getConfigById(symbolId);
        int[] count = counts.get(symbolId);
        // Symbols without a config, or not counted by update, are never possible.
        if (config == null || count == null) {
            return false;
        }
        int seq = getReelSeqIndex(reelIndex);
        // Counts at most one more symbol for each reel still to stop after this one; e.g. with win
        // count 3 and five reels, a count of 1 at position 2 gives 1 + 5 - 2 - 1 = 3, possible,
        // while at position 3 it gives 2, not possible.
        return count[seq] + getReelsCount() - seq - 1 >= config.getWinCount();
    }

    @Override
    public boolean isFeaturePossible(Slot slot) {
        // False until update has stored a display; the symbol is read from that display's payout
        // id at the slot.
        return display != null && isFeaturePossible(display.getSymbolPayoutId(slot), getReelIndex(slot));
    }
}
