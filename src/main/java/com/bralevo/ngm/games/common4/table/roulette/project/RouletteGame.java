package com.bralevo.ngm.games.common4.table.roulette.project;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.table.roulette.model.config.RouletteGameConfiguration;
import com.bralevo.ngm.games.common4.table.roulette.model.engine.RouletteEngine;
import com.bralevo.ngm.games.common4.table.roulette.model.state.RouletteGameState;

/**
 * The running roulette game, as its parts reach it: the config (the game context's), the state and
 * the engine, made on first use; reset() drops them for the next game.
 */
public class RouletteGame {

    /**
     * Static, so the whole process shares one state and one engine until reset().
     */
    private static RouletteGameState state;
    private static RouletteEngine engine;

    private RouletteGame() {
    }

    public static RouletteGameConfiguration config() {
        // Not kept here: each call reads the configuration from the game context.
        return GameContext.config();
    }

    public static RouletteGameState state() {
        // Made on first use. The first call after reset() gets a fresh state: BETTING, with both
        // flags false.
        if (state == null) {
            state = new RouletteGameState();
        }
        return state;
    }

    public static RouletteEngine engine() {
        if (engine == null) {
            engine = new RouletteEngine();
        }
        return engine;
    }

    public static void reset() {
        // Whoever still holds the old state or engine keeps using it. Only later calls get new
        // ones.
        state = null;
        engine = null;
    }
}
