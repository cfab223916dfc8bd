package com.bralevo.ngm.games.common4.slot.audio;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.IAnticipation;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolSound;
import com.bralevo.ngm.uicore.media.Sound;

import java.util.List;

/**
 * Picks the sounds of a spin: reels spin, reel stops (by the symbols each reel stops on),
 * anticipation, wins by level and symbols.
 */
public interface ISoundResolver {

    /**
     * Reel stop sounds depend on the symbols each reel stops on and on the anticipation, so both
     * are passed.
     */
    void calcReelStopSounds(IDisplay display, IAnticipation anticipation);

    void calcReelStopSounds(IDisplay display, IAnticipation anticipation, List<List<Integer>> symbolsPerReel);

    /**
     * The sound chosen by reel alone, whatever symbols it stopped on.
     */
    Sound getGenericReelStopSound(int reelIndex);

    Sound getReelStopSound(int reelIndex);

    int getReelStopSymbol(int reelIndex);

    boolean hasStopSound(int symbolId, int reelIndex);

    Sound getWinSound(int winLevel);

    SymbolSound getSymbolSound(int symbolId);

    Sound getReelsSpinSound();

    Sound getAnticipationSound(int anticipation);

    boolean isReelsSpinSoundAvailable();
}
