package com.bralevo.ngm.games.common4.core.model.state;

import java.util.Stack;

/**
 * The stack of the game's modes, the latest on top.
 */
public class BaseGameState {

    protected Stack<GameMode> modeStack = new Stack<>();

    public Stack<GameMode> getModeStack() {
        return modeStack;
    }
}
