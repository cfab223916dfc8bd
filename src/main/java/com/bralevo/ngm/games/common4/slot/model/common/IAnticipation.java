package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.config.SymbolAnticipationConfig;

import java.util.List;
import java.util.Map;

/**
 * Which reels of the current spin anticipate a feature: for each anticipated symbol, one flag per
 * reel. Reels are told apart by index; "seq index" is a reel's place in the stop order.
 */
public interface IAnticipation {

    /**
     * Recomputes the flags for the display the reels are about to stop on.
     */
    void update(IDisplay display);

    /**
     * Applies flags changed from outside (e.g. cleared in the arrays of getAnticipations()).
     */
    void externalUpdate();

    boolean isAvailable();

    /**
     * Per reel, whether it anticipates any symbol.
     */
    boolean[] getReelsAnticipation();

    int getReelsCount();

    /**
     * The reel that stops at the given place of the stop order.
     */
    int getReelIndex(int seqIndex);

    int getReelIndex(Slot slot);

    /**
     * The reverse of getReelIndex(int): the reel's place in the stop order.
     */
    int getReelSeqIndex(int reelIndex);

    Slot[] getReelSlots(int reelIndex);

    /**
     * Keyed by anticipated symbol id, with one flag per reel by reel index. externalUpdate()
     * applies changes made to these arrays.
     */
    Map<Integer, boolean[]> getAnticipations();

    SymbolAnticipationConfig getConfigById(Integer symbolId);

    /**
     * The symbol anticipated on the reel, or null.
     */
    Integer getAnticipationSymbolId(int reelIndex);

    boolean isReelHasAnticipation(int reelIndex);

    /**
     * The next reel in stop order after the given one, skipping the locked ones; -1 when none.
     */
    int getNextReelIndex(int reelIndex, List<Integer> lockedReels);

    /**
     * True when anticipation begins after the reel stops: the next reel anticipates, this one not.
     */
    boolean isAnticipationStarted(int reelIndex);

    /**
     * Like isAnticipationStarted(int), but the next reel in stop order is found past the locked
     * reels.
     */
    boolean isAnticipationStarted(int reelIndex, List<Integer> lockedReels);

    /**
     * True when anticipation ends with the reel: it anticipates, the next reel not.
     */
    boolean isAnticipationStopped(int reelIndex);

    /**
     * Like isAnticipationStopped(int), for one flag array (such as a symbol's from
     * getAnticipations()) and with the locked reels skipped.
     */
    boolean isAnticipationStopped(boolean[] anticipation, int reelIndex, List<Integer> lockedReels);

    /**
     * Whether the symbol can still make its feature once the reels up to this one (in stop order)
     * have stopped.
     */
    boolean isFeaturePossible(Integer symbolId, int reelIndex);

    boolean isFeaturePossible(Slot slot);
}
