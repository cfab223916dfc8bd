package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicValue;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsSpinFeature;

/**
 * A mode of so many spins (re-spins, free spins, autoplay); GameState.update counts them.
 */
public class ReelsSpinMode extends SlotMode {

    /**
     * The spins the mode grants, set from the feature's spins when the mode is created.
     */
    protected int spins;
    /**
     * The spins counted by update() so far.
     */
    protected int played;

    @Override
    public ReelsSpinFeature getFeature() {
        // Fails with a ClassCastException when the mode's feature is not a ReelsSpinFeature.
        return (ReelsSpinFeature) feature;
    }

    public int getSpins() {
        return spins;
    }

    public void setSpins(int spins) {
        this.spins = spins;
    }

    public int getSpinsLeft() {
        // Never negative, even when more spins are played than granted.
        return Math.max(0, spins - played);
    }

    /**
     * Counts a spin of the mode.
     */
    public void update() {
        played++;
    }

    /**
     * Its spins are played, or it is cancelled (the round's maximum win).
     */
    public boolean isCompleted() {
        // A cancelled mode is completed even if it has spins left.
        return played >= spins || isCanceled();
    }

    public boolean isAutoSpin() {
        // Needs a ReelsSpinFeature to be set.
        return getFeature().isAutoSpin();
    }

    @Override
    public void writeState(JMObject<JMNode> object) {
        super.writeState(object);
        // Both counts are written, so the spins left can be worked out from the state.
        object.put("spins", new JMBasicValue(spins));
        object.put("played", new JMBasicValue(played));
    }
}
