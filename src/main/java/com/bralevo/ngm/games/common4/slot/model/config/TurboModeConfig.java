/*
 * Reads which effects still play in turbo mode from the "turbo-mode" node: reel spin sound,
 * anticipation sound and reel stop animation. Each flag starts false, so a missing key or a
 * missing section leaves that effect off.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

/**
 * What still plays in turbo mode ("turbo-mode" section); everything is off unless the section
 * turns it on.
 */
public class TurboModeConfig implements Configurable<JMNode> {

    private boolean reelsSpinSoundEnabled;
    private boolean anticipationSoundEnabled;
    private boolean reelStopAnimationEnabled;

    @Override
    public void setup(JMNode node) {
        // Anything but an object, such as an absent section, is ignored, and all three flags keep
        // their values.
        if (!JMHelper.isObject(node)) {
            return;
        }
        JMObject<JMNode> config = JMHelper.asObject(node);
        // Each key defaults to the flag's current value, so a later setup changes only the keys
        // its node contains.
        reelsSpinSoundEnabled = config.getBoolean("reels_spin_sound", reelsSpinSoundEnabled);
        anticipationSoundEnabled = config.getBoolean("anticipation_sound", anticipationSoundEnabled);
        reelStopAnimationEnabled = config.getBoolean("reel_stop_animation", reelStopAnimationEnabled);
    }

    public boolean isReelsSpinSoundEnabled() {
        return reelsSpinSoundEnabled;
    }

    public boolean isAnticipationSoundEnabled() {
        return anticipationSoundEnabled;
    }

    public boolean isReelStopAnimationEnabled() {
        return reelStopAnimationEnabled;
    }
}
