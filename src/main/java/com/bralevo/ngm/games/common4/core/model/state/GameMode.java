package com.bralevo.ngm.games.common4.core.model.state;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicValue;

/**
 * A mode the game is in (regular play, free spins, autoplay...): named, started (active) or waiting, and
 * possibly canceled by the player.
 */
public class GameMode {

    private final String name;
    private boolean active;
    /**
     * Modes start cancelable; setCancelable(false) marks the ones the player may not cancel.
     */
    private boolean cancelable = true;
    private boolean canceled;

    public GameMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Marks the mode canceled: one not started yet is dropped (GameState.cancelFeatures), an active one
     * stays until the game ends it.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Writes the mode's name and whether it is active.
     */
    public void writeState(JMObject<JMNode> object) {
        // Only name and active are written; cancelable and canceled are not part of the written
        // state.
        object.put("name", new JMBasicValue(name));
        object.put("active", new JMBasicValue(active));
    }

    @Override
    public String toString() {
        // Gives "Free spins (active)" for an active mode of that name, and just the name
        // otherwise.
        return name + (active ? " (active)" : "");
    }
}
