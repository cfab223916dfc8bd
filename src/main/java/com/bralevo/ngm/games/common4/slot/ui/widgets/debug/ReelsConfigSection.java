/*
 * Debug section that edits one reel rotation configuration, including its tilt, delay and
 * anticipation settings. The "config-id" property picks which named rotation to edit. initFields
 * copies that rotation, or the DEFAULT one, into reelsCfg and fills the inputs from it. saveFields
 * reads the inputs back into reelsCfg and rewrites each CSV field with the value actually kept.
 * getReelsConfig hands out reelsCfg only while the section is active. A slowdown toggle chooses
 * which of two anticipation panels is available. The calls run in this order: setup (which runs
 * init on its first call), then initFields, then saveFields.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.debug;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.debug.InterpSelector;
import com.bralevo.ngm.games.common4.core.utils.StringUtils;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsAnticipationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.input.TextInput;
import com.bralevo.ngm.uicore.widget.custom.SpinnerInput;
import com.bralevo.utils.Converter;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.log.Logger;

import java.util.List;

public class ReelsConfigSection extends ConfigSection {

    /**
     * Stays null when props have no "config-id"; initFields then falls back to the DEFAULT
     * rotation if the lookup finds nothing.
     */
    protected String cfgId;

    protected SpinnerInput blurringLevel;

    protected SpinnerInput reelsSpeed;

    protected TextInput reelsDirections;

    protected SpinnerInput startTiltDelay;
    protected SpinnerInput startTiltDuration;
    protected SpinnerInput startTiltSize;

    protected SpinnerInput endTiltSpeed;
    protected SpinnerInput endTiltSize;
    protected SpinnerInput endTiltDuration;
    protected InterpSelector endTiltInterp;
    protected Toggle forceEndTilt;

    protected TextInput nextReelStartDelay;
    protected TextInput nextReelStopDelay;
    protected SpinnerInput firstReelDuration;

    protected SpinnerInput anticipationStartSpeed;
    protected SpinnerInput anticipationEndSpeed;
    protected SpinnerInput anticipationAccDuration;
    protected TextInput anticipationTime;

    protected Toggle antcSlowdownEnabled;
    protected SpinnerInput antcSlowdownDelay;
    protected SpinnerInput antcSlowdownEndSpeed;
    protected SpinnerInput antcSlowdownDuration;
    protected SpinnerInput antcSlowSpeedDuration;
    protected SpinnerInput antcSpeedupDuration;
    protected SpinnerInput antcFastSpeedDuration;
    protected SpinnerInput antcSpeedupCycles;
    protected InterpSelector antcSlowdownInterp;
    protected InterpSelector antcSpeedupInterp;
    protected SpinnerInput antcEndTiltSpeed;
    protected SpinnerInput antcEndTiltSize;
    protected SpinnerInput antcEndTiltDuration;
    protected InterpSelector antcEndTiltInterp;

    protected Widget regularAnticipation;
    protected Widget slowdownAnticipation;
    protected InvalidationListener<BooleanProperty> antcToggleListener;

    /**
     * Created once from the game config's factory. initFields fills it from the chosen rotation,
     * saveFields writes the inputs into it, and getReelsConfig returns it.
     */
    protected ReelsRotationConfig reelsCfg = SlotGame.config().createReelsRotationConfigurations();

    public ReelsConfigSection() {
    }

    @Override
    public void setup(JMObject<JMNode> props) {
        super.setup(props);
        if (props.contains("config-id")) {
            cfgId = props.getString("config-id");
        }
    }

    @Override
    protected void init() {
        super.init();
        // Widgets are found by id in the section's layout; the casts assume each id names a widget
        // of the matching type.
        blurringLevel = (SpinnerInput) lookup("blurring_level");

        reelsSpeed = (SpinnerInput) lookup("reelsSpeed");
        reelsDirections = (TextInput) lookup("reelsDirections");

        firstReelDuration = (SpinnerInput) lookup("firstReelDuration");
        nextReelStartDelay = (TextInput) lookup("nextReelStartDelay");
        nextReelStopDelay = (TextInput) lookup("nextReelStopDelay");

        startTiltDelay = (SpinnerInput) lookup("startTiltDelay");
        startTiltDuration = (SpinnerInput) lookup("startTiltDuration");
        startTiltSize = (SpinnerInput) lookup("startTiltSize");

        endTiltSpeed = (SpinnerInput) lookup("endTiltSpeed");
        endTiltSize = (SpinnerInput) lookup("endTiltSize");
        endTiltDuration = (SpinnerInput) lookup("endTiltDuration");
        endTiltInterp = (InterpSelector) lookup("endTiltInterp");
        forceEndTilt = (Toggle) lookup("forceEndTilt");

        anticipationStartSpeed = (SpinnerInput) lookup("anticipationStartSpeed");
        anticipationEndSpeed = (SpinnerInput) lookup("anticipationEndSpeed");
        anticipationAccDuration = (SpinnerInput) lookup("anticipationAccDuration");
        anticipationTime = (TextInput) lookup("anticipationTime");

        antcSlowdownEnabled = (Toggle) lookup("antcSlowdownEnabled");
        antcSlowdownDelay = (SpinnerInput) lookup("antcSlowdownDelay");
        antcSlowdownEndSpeed = (SpinnerInput) lookup("antcSlowdownEndSpeed");
        antcSlowdownDuration = (SpinnerInput) lookup("antcSlowdownDuration");
        antcSlowSpeedDuration = (SpinnerInput) lookup("antcSlowSpeedDuration");
        antcSpeedupDuration = (SpinnerInput) lookup("antcSpeedupDuration");
        antcFastSpeedDuration = (SpinnerInput) lookup("antcFastSpeedDuration");
        antcSpeedupCycles = (SpinnerInput) lookup("antcSpeedupCycles");
        antcSlowdownInterp = (InterpSelector) lookup("antcSlowdownInterp");
        antcSpeedupInterp = (InterpSelector) lookup("antcSpeedupInterp");
        antcEndTiltSpeed = (SpinnerInput) lookup("antcEndTiltSpeed");
        antcEndTiltSize = (SpinnerInput) lookup("antcEndTiltSize");
        antcEndTiltDuration = (SpinnerInput) lookup("antcEndTiltDuration");
        antcEndTiltInterp = (InterpSelector) lookup("antcEndTiltInterp");

        regularAnticipation = (Widget) lookup("regularAnticipation");
        slowdownAnticipation = (Widget) lookup("slowdownAnticipation");

        // The null check adds at most one selection listener to the slowdown toggle.
        if (antcToggleListener == null) {
            antcSlowdownEnabled.selectedProperty().addListener(antcToggleListener = new InvalidationListener<BooleanProperty>() {
                @Override
                public void invalidated(BooleanProperty observable) {
                    updateAntcSections();
                }
            });
        }
        // Brings the panel availability in line with the toggle's current state, since the
        // listener only fires on later changes.
        updateAntcSections();
    }

    protected void updateAntcSections() {
        // Only one anticipation panel is available at a time: the regular one when slowdown is
        // off, and the slowdown one when it is on.
        WidgetUtils.setAvailable(!antcSlowdownEnabled.isSelected(), regularAnticipation);
        WidgetUtils.setAvailable(antcSlowdownEnabled.isSelected(), slowdownAnticipation);
    }

    @Override
    public void initFields() {
        super.initFields();

        // The rotation is looked up by cfgId and, if missing, by the DEFAULT name; the cast
        // assumes the map holds ReelsRotationConfig values.
        ReelsRotationConfig rotation = (ReelsRotationConfig) SlotGame.config().getReelsRotationConfigurations().get(cfgId);
        if (rotation == null) {
            rotation = (ReelsRotationConfig) SlotGame.config().getReelsRotationConfigurations().get(ReelsRotationConfig.ReelConfig.DEFAULT.toString());
        }
        reelsCfg.setup(rotation);

        // With fixed blur, the spinner range runs from 0 to the largest slice count minus one over
        // all symbols; for example, symbols with 1, 4 and 3 slices give a range of 0 to 3 in steps
        // of 1. If every symbol has one slice, the maximum stays 0.
        int maxSlices = 0;
        boolean dynamicBlur = SlotGame.config().getReelsConfig().isDynamicBlur();
        if (!dynamicBlur) {
            for (Symbol symbol : SlotGame.config().getSymbols().values()) {
                maxSlices = Math.max(maxSlices, symbol.getSlices().size() - 1);
            }
            blurringLevel.setMin(0);
            blurringLevel.setMax(maxSlices);
            blurringLevel.setStep(1);
        } else {
            // With dynamic blur, the blurring input's parent widget is made unavailable, but its
            // value is still set below.
            WidgetUtils.setAvailable(false, blurringLevel.getParent());
        }
        blurringLevel.setValue(reelsCfg.getBlurringLevel());

        reelsSpeed.setValue(reelsCfg.getSpeed());
        // List fields are shown as comma-separated text and parsed back in saveFields.
        reelsDirections.setText(StringUtils.listToCSV(reelsCfg.getDirections()));

        firstReelDuration.setValue(reelsCfg.getFirstReelDuration());
        nextReelStartDelay.setText(StringUtils.listToCSV(reelsCfg.getNextReelStartDelay()));
        nextReelStopDelay.setText(StringUtils.listToCSV(reelsCfg.getNextReelStopDelay()));

        startTiltDelay.setValue(reelsCfg.getStartTiltDelay());
        startTiltDuration.setValue(reelsCfg.getStartTiltDuration());
        startTiltSize.setValue(reelsCfg.getStartTiltSize());

        endTiltSpeed.setValue(reelsCfg.getEndTiltSpeed());
        endTiltSize.setValue(reelsCfg.getEndTiltSize());
        endTiltDuration.setValue(reelsCfg.getEndTiltDuration());
        endTiltInterp.setInterpolator(reelsCfg.getEndTiltInterp());
        forceEndTilt.setSelected(reelsCfg.isForceEndTilt());

        ReelsAnticipationConfig anticipation = reelsCfg.getAnticipation();

        anticipationStartSpeed.setValue(anticipation.getStartSpeed());
        anticipationEndSpeed.setValue(anticipation.getEndSpeed());
        anticipationAccDuration.setValue(anticipation.getAccDuration());
        anticipationTime.setText(StringUtils.listToCSV(anticipation.getDurations()));

        // Selecting the toggle here can fire antcToggleListener, which switches the available
        // anticipation panel.
        antcSlowdownEnabled.setSelected(anticipation.isSlowdownEnabled());
        antcSlowdownDelay.setValue(anticipation.getSlowdownDelay());
        antcSlowdownEndSpeed.setValue(anticipation.getSlowdownEndSpeed());
        antcSlowdownDuration.setValue(anticipation.getSlowdownDuration());
        antcSlowSpeedDuration.setValue(anticipation.getSlowSpeedDuration());
        antcSpeedupDuration.setValue(anticipation.getSpeedupDuration());
        antcFastSpeedDuration.setValue(anticipation.getFastSpeedDuration());
        antcSpeedupCycles.setValue(anticipation.getSpeedupCycles());
        antcSlowdownInterp.setInterpolator(anticipation.getSlowdownInterp());
        antcSpeedupInterp.setInterpolator(anticipation.getSpeedupInterp());
        antcEndTiltSpeed.setValue(anticipation.getEndTilt().getSpeed());
        antcEndTiltSize.setValue(anticipation.getEndTilt().getSize());
        antcEndTiltDuration.setValue(anticipation.getEndTilt().getDuration());
        antcEndTiltInterp.setInterpolator(anticipation.getEndTilt().getInterpolator());
    }

    @Override
    public void saveFields() {
        super.saveFields();

        // MathUtils.round is used here, while the fields below truncate with int casts.
        reelsCfg.setBlurringLevel(MathUtils.round(blurringLevel.getValue()));

        reelsCfg.setSpeed(reelsSpeed.getValue());
        // The current list is passed as the fallback, so invalid text leaves the stored directions
        // unchanged.
        reelsCfg.setDirections(setDirections(reelsDirections, reelsCfg.getDirections()));

        reelsCfg.setFirstReelDuration((int) firstReelDuration.getValue());
        // The old delay list is kept when the text cannot be parsed.
        reelsCfg.setNextReelStartDelay(setReelDelays(nextReelStartDelay, reelsCfg.getNextReelStartDelay()));
        reelsCfg.setNextReelStopDelay(setReelDelays(nextReelStopDelay, reelsCfg.getNextReelStopDelay()));

        reelsCfg.setStartTiltDelay((int) startTiltDelay.getValue());
        reelsCfg.setStartTiltDuration((int) startTiltDuration.getValue());
        reelsCfg.setStartTiltSize(startTiltSize.getValue());

        reelsCfg.setEndTiltSpeed(endTiltSpeed.getValue());
        reelsCfg.setEndTiltSize(endTiltSize.getValue());
        reelsCfg.setEndTiltDuration((int) endTiltDuration.getValue());
        reelsCfg.setEndTiltInterp(endTiltInterp.getInterpolator());
        reelsCfg.setForceEndTilt(forceEndTilt.isSelected());

        // reelsCfg.getAnticipation() is read once, and all the anticipation fields below are
        // written into that object.
        ReelsAnticipationConfig anticipation = reelsCfg.getAnticipation();

        anticipation.setStartSpeed(anticipationStartSpeed.getValue());
        anticipation.setEndSpeed(anticipationEndSpeed.getValue());
        anticipation.setAccDuration((int) anticipationAccDuration.getValue());
        anticipation.setDurations(setReelDelays(anticipationTime, reelsCfg.getAnticipationTimes()));

        anticipation.setSlowdownEnabled(antcSlowdownEnabled.isSelected());
        anticipation.setSlowdownDelay((int) antcSlowdownDelay.getValue());
        anticipation.setSlowdownEndSpeed(antcSlowdownEndSpeed.getValue());
        anticipation.setSlowdownDuration((int) antcSlowdownDuration.getValue());
        anticipation.setSlowSpeedDuration((int) antcSlowSpeedDuration.getValue());
        anticipation.setSpeedupDuration((int) antcSpeedupDuration.getValue());
        anticipation.setFastSpeedDuration((int) antcFastSpeedDuration.getValue());
        anticipation.setSpeedupCycles((int) antcSpeedupCycles.getValue());
        anticipation.setSlowdownInterp(antcSlowdownInterp.getInterpolator());
        anticipation.setSpeedupInterp(antcSpeedupInterp.getInterpolator());
        anticipation.getEndTilt().setSpeed(antcEndTiltSpeed.getValue());
        anticipation.getEndTilt().setSize(antcEndTiltSize.getValue());
        anticipation.getEndTilt().setDuration((int) antcEndTiltDuration.getValue());
        anticipation.getEndTilt().setInterpolator(antcEndTiltInterp.getInterpolator());
    }

    /**
     * Parses comma-separated integers from the input. When csvToList returns null, it logs and
     * keeps defValue; otherwise the parsed list replaces it. The input text is then rewritten from
     * the kept list, so the field always shows the stored value. The number of entries is not
     * checked against the reel count.
     */
    protected List<Integer> setReelDelays(TextInput input, List<Integer> defValue) {
        List<Integer> dels = StringUtils.csvToList(input.getText(), StringUtils.StringConverter.TO_INT);
        if (dels == null) {
            Logger.info("[ReelsConfigSection] Cannot parse delays");
        } else {
            defValue = dels;
        }
        input.setText(StringUtils.listToCSV(defValue));
        return defValue;
    }

    protected List<Dir> setDirections(TextInput input, List<Dir> defValue) {
        // Any token other than UP, in any case, becomes DOWN; for example, "up,foo,Down" gives UP,
        // DOWN, DOWN.
        List<Dir> dirs = StringUtils.csvToList(input.getText(), new Converter<String, Dir>() {
            @Override
            public Dir convert(String value) {
                return value.toUpperCase().equals(Dir.UP().name()) ? Dir.UP() : Dir.DOWN();
            }
        });
        // The list is kept only if it has one entry per display reel; for example, four entries
        // for five reels keeps the old list and resets the text.
        if (dirs != null && dirs.size() == SlotGame.engine().getDisplay().getReels().size()) {
            defValue = dirs;
        }
        input.setText(StringUtils.listToCSV(defValue));
        return defValue;
    }

    public ReelsRotationConfig getReelsConfig() {
        // Returns null while the section is inactive, so callers get reelsCfg only when the
        // section is enabled.
        return isActive() ? reelsCfg : null;
    }
}
