package com.bralevo.ngm.games.common4.core.model.state;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of the game's modes, the latest on top: iteration starts from the top.
 */
public class BaseGameState {

    /**
     * push puts a mode on top, and iteration runs from the top. ArrayDeque refuses null modes.
     */
    protected Deque<GameMode> modeStack = new ArrayDeque<>();

    public Deque<GameMode> getModeStack() {
        return modeStack;
    }
}
