package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicValue;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.slot.model.config.Feature;

/**
 * The mode of a feature: it takes its name and behaviour from the feature (Features creates it by
 * the feature's "mode" key, then sets the feature).
 */
public class SlotMode extends GameMode {

    protected Feature feature;

    public SlotMode() {
        // No name of its own: getName takes the name from the feature.
        super(null);
    }

    public SlotMode(Feature feature) {
        this();
        setFeature(feature);
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    @Override
    public String getName() {
        // Falls back to GameMode's name while no feature is set.
        return feature != null ? feature.getName() : super.getName();
    }

    public boolean isAutoStart() {
        // Needs a feature: a mode made with the no-argument constructor must get setFeature()
        // first.
        return feature.isAutoStart();
    }

    public boolean isRetriggerEnabled() {
        // Needs a feature, like isAutoStart.
        return feature.isRetriggerEnabled();
    }

    @Override
    public void writeState(JMObject<JMNode> object) {
        super.writeState(object);
        // Written under "name", from the feature once one is set.
        object.put("name", new JMBasicValue(getName()));
    }
}
