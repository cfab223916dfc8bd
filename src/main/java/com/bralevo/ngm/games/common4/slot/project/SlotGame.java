package com.bralevo.ngm.games.common4.slot.project;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.Regulations;
import com.bralevo.ngm.games.common4.core.platform.IPlatformMessenger;
import com.bralevo.ngm.games.common4.slot.audio.ISoundResolver;
import com.bralevo.ngm.games.common4.slot.audio.SoundResolver;
import com.bralevo.ngm.games.common4.slot.model.RoundWinProcessor;
import com.bralevo.ngm.games.common4.slot.model.common.Anticipation;
import com.bralevo.ngm.games.common4.slot.model.common.IAnticipation;
import com.bralevo.ngm.games.common4.slot.model.common.TVAnticipation;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.engine.SlotEngine;
import com.bralevo.ngm.games.common4.slot.model.engine.SlotEngineProducer;
import com.bralevo.ngm.games.common4.slot.model.state.GameState;

/**
 * The running slot game, as its parts reach it: the game context (config, platform, settings),
 * and the slot's engine, mode state, anticipation, sounds and round win. The slot parts are made
 * on first use, after the config is set; reset() drops them for the next game.
 */
public class SlotGame {

    /**
     * One slot game at a time: these parts are static and made on first use.
     */
    private static SlotEngine engine;
    private static GameState state;
    private static IAnticipation anticipation;
    private static ISoundResolver soundResolver;
    private static RoundWinProcessor winProcessor;

    private SlotGame() {
    }

    /**
     * Delegates to GameContext. The slot parts below need the config set before they are first
     * used.
     */
    public static SlotGameConfiguration config() {
        return GameContext.config();
    }

    public static <T> T config(Class<T> type) {
        return GameContext.config(type);
    }

    public static IPlatformMessenger cp() {
        return GameContext.cp();
    }

    public static Regulations regulations() {
        return GameContext.regulations();
    }

    public static GameContext.Limits limits() {
        return GameContext.limits();
    }

    public static GameContext.Settings settings() {
        return GameContext.settings();
    }

    public static String formatAmount(long amountInCents) {
        return GameContext.formatAmount(amountInCents);
    }

    public static SlotEngine engine() {
        if (engine == null) {
            // Produced once; later calls return the same engine until reset().
            engine = SlotEngineProducer.produce();
        }
        return engine;
    }

    public static GameState state() {
        if (state == null) {
            state = new GameState();
        }
        return state;
    }

    /**
     * The anticipation of the reels type: a TV display anticipates cell by cell.
     */
    public static IAnticipation anticipation() {
        if (anticipation == null) {
            // The reels type is read only on the first call. A different type takes effect only
            // after reset().
            anticipation = config().getReelsConfig().getType() == ReelsConfiguration.ReelsType.TV
                    ? new TVAnticipation() : new Anticipation();
        }
        return anticipation;
    }

    public static ISoundResolver soundResolver() {
        if (soundResolver == null) {
            soundResolver = new SoundResolver();
        }
        return soundResolver;
    }

    public static RoundWinProcessor winProcessor() {
        if (winProcessor == null) {
            winProcessor = new RoundWinProcessor();
        }
        return winProcessor;
    }

    public static void reset() {
        // the UI's state handlers too: a cached one would add its listeners again on the next game's UI
        UIComponentsProvider.cleanup();
        // Each part is made anew on its next use, so a new game gets fresh ones.
        engine = null;
        state = null;
        anticipation = null;
        soundResolver = null;
        winProcessor = null;
    }
}
