/*
 * Debug section that edits the game's animation timing and turns that editing off while turbo mode
 * is on. setup looks up the input widgets by id and must run before initFields. initFields takes a
 * snapshot of the current animation settings, shows them in the inputs and, if turbo is supported,
 * starts tracking the turbo flag. updateConfig writes the input values into animationCfg, and
 * restoreConfig writes the snapshot back. The base class chooses between these two calls when the
 * section is applied or its allowed state changes.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.debug;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.widget.custom.SpinnerInput;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;

public class AnimationsConfigSection extends ConfigSection {

    protected SpinnerInput firstToggle, secondToggle;
    protected SpinnerInput lineFocusInFG;
    protected Toggle match;
    protected Toggle switchAnimationsCfgBtn;

    protected InvalidationListener<BooleanProperty> turboListener;

    /**
     * Snapshot of the settings taken in initFields; restoreConfig copies it back, and updateConfig
     * falls back to it when there is no match toggle.
     */
    protected SlotGameConfiguration.Animations defaultAnimationCfg = new SlotGameConfiguration.Animations();
    /**
     * Fetched once when the section is built; updateConfig and restoreConfig write into this same
     * object.
     */
    protected SlotGameConfiguration.Animations animationCfg = SlotGame.config().getAnimationsConfig();

    public AnimationsConfigSection() {}

    @Override
    public void setup(JMObject<JMNode> props) {
        super.setup(props);
        firstToggle = (SpinnerInput) lookup("lfgFirstToggle");
        secondToggle = (SpinnerInput) lookup("lfgSecondToggle");
        lineFocusInFG = (SpinnerInput) lookup("lfdFreeGame");
        match = (Toggle) lookup("match");

        switchAnimationsCfgBtn = (Toggle) lookup("switchAnimationsCfgBtn");
    }

    @Override
    public void initFields() {
        super.initFields();
        // The values are copied before anything is edited, so restoreConfig can undo later
        // updateConfig calls that overwrite animationCfg.
        defaultAnimationCfg.setFastLineToggleDuration(animationCfg.getFastLineToggleDuration());
        defaultAnimationCfg.setLineToggleDuration(animationCfg.getLineToggleDuration());
        defaultAnimationCfg.setLineToggleInFG(animationCfg.getLineToggleInFG());
        defaultAnimationCfg.setMatchToggleDurToWinSound(animationCfg.isMatchToggleDurToWinSound());

        firstToggle.setValue(defaultAnimationCfg.getFastLineToggleDuration());
        secondToggle.setValue(defaultAnimationCfg.getLineToggleDuration());
        lineFocusInFG.setValue(defaultAnimationCfg.getLineToggleInFG());
        // The match toggle is optional in the layout; when it is null, updateConfig keeps the
        // snapshot value for this flag.
        if (match != null) {
            match.setSelected(defaultAnimationCfg.isMatchToggleDurToWinSound());
        }
        if (SlotGame.config().isTurboModeSupported()) {
            // The section is allowed only while turbo is off; setAllowed triggers the base allowed
            // listener, which applies or restores the config if the section is active.
            SlotGame.settings().getTurboProperty().addListener(turboListener = new InvalidationListener<BooleanProperty>() {
                @Override
                public void invalidated(BooleanProperty observable) {
                    setAllowed(!observable.getValue());
                }
            });
            // Applies the turbo state as it is now, because the listener only reacts to later
            // changes; for example, if turbo is already on, the section starts disallowed.
            setAllowed(!SlotGame.settings().getTurboProperty().getValue());
        }
    }

    @Override
    public void updateConfig() {
        super.updateConfig();
        // The casts drop the fraction of the spinner value, for example 250.7 becomes 250.
        animationCfg.setFastLineToggleDuration((int) firstToggle.getValue());
        animationCfg.setLineToggleDuration((int) secondToggle.getValue());
        animationCfg.setLineToggleInFG((int) lineFocusInFG.getValue());
        animationCfg.setMatchToggleDurToWinSound(match != null ? match.isSelected() : defaultAnimationCfg.isMatchToggleDurToWinSound());
    }

    @Override
    public void restoreConfig() {
        super.restoreConfig();
        animationCfg.setFastLineToggleDuration(defaultAnimationCfg.getFastLineToggleDuration());
        animationCfg.setLineToggleDuration(defaultAnimationCfg.getLineToggleDuration());
        animationCfg.setLineToggleInFG(defaultAnimationCfg.getLineToggleInFG());
        animationCfg.setMatchToggleDurToWinSound(defaultAnimationCfg.isMatchToggleDurToWinSound());
    }

    @Override
    public void destroy() {
        super.destroy();
        // The listener exists only when turbo is supported, and settings may already be gone when
        // the section is destroyed, so both are checked.
        if (SlotGame.settings() != null && turboListener != null) {
            SlotGame.settings().getTurboProperty().removeListener(turboListener);
        }
    }
}
