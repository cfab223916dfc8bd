package com.bralevo.ngm.games.common4.slot.ui.animation.tween;

import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenIf;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;

/**
 * Plays "then" or "else" by the game's modes: a term of the condition is the name of a mode, true
 * when it is the active one ("free-spins & !autoplay").
 */
public class IfState extends TweenIf {

    @Override
    protected Boolean evaluate(String condition) {
        GameMode mode = SlotGame.state().getActiveMode();
        // A term matches only the exact trimmed mode name: case counts, and with no active mode
        // every term is false.
        return mode != null && condition.trim().equals(mode.getName());
    }

    @Override
    public IfState copy() {
        return (IfState) new IfState().setProto(this);
    }
}
