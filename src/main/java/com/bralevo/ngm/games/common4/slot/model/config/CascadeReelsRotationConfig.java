package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;

/**
 * The rotation of cascade reels: symbols do not roll, they fall; "fall_duration" is how long a
 * symbol takes to fall into place.
 */
public class CascadeReelsRotationConfig extends ReelsRotationConfig {

    protected int fallDuration = 300;

    @Override
    public void setup(JMObject<JMNode> model) {
        super.setup(model);
        // Keeps the 300 default, or a value copied earlier, when the key is absent.
        fallDuration = model.getInt("fall_duration", fallDuration);
    }

    @Override
    public void setup(ReelsRotationConfig rotation) {
        super.setup(rotation);
        // Copying from a plain rotation config leaves the fall duration as it was.
        if (rotation instanceof CascadeReelsRotationConfig) {
            fallDuration = ((CascadeReelsRotationConfig) rotation).fallDuration;
        }
    }

    public int getFallDuration() {
        return fallDuration;
    }

    public void setFallDuration(int fallDuration) {
        this.fallDuration = fallDuration;
    }
}
