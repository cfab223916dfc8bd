/*
 * Reads the game-specific configuration object and applies it. Paylines are always replaced with
 * multi-offset paylines built from "lines". Win tick-up durations and cue points are read into
 * maps keyed by win kind, and the anticipation timeout and the feature-in-round flag get defaults.
 * For cascade reels, matching rotation configurations are wrapped in the game's own type, written
 * back to the shared slot config, and the collapsing flag is read. Animation, dynamic winline and
 * angle splitter settings follow, all exposed through plain getters and setters.
 */
package com.bralevo.ngm.games.common4.uacu.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.ngm.games.common4.slot.model.config.CascadeReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;
import com.bralevo.ngm.games.common4.uacu.ui.widgets.MultiOffsetedPayline;
import com.bralevo.ngm.uicore.common.Unit;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UACUConfiguration implements Configurable<JMObject<JMNode>> {

    /**
     * Tick-up durations per win kind. A plain list given in the config is stored under "regular",
     * which the deprecated accessors read and write.
     */
    private Map<String, List<Integer>> winTickupDurations = new HashMap<>();
    /**
     * Cue points per win kind, stored the same way as the durations; this field is protected and
     * reachable from subclasses.
     */
    protected Map<String, List<Integer>> winTickupCuePoints = new HashMap<>();
    private int anticipationTimeout;

    private boolean syncReelStopWithAnticipation;

    private boolean forceReelStopSound;
    private boolean forceReelStopAnimation;

    private boolean collapsingBehavior;
    private float angleSplitterBetweenLines;
    private boolean dynamicWinlines;
    private boolean playFeatureInsideRound;

    @Override
    public void setup(JMObject<JMNode> config) {
        // Paylines are parsed first and unconditionally, so a config without "lines" leaves the
        // game with an empty payline list.
        parseLines(config);
        if (config.contains("win_durations")) {
            setupCuePointDuration(config);
        }
        if (config.contains("win_cue_points")) {
            setupCuePoints(config);
        }
        // Missing keys fall back to 1000 for the anticipation timeout and to true for playing the
        // feature inside the round.
        setAnticipationTimeout(config.getInt("anticipation_timeout", 1_000));
        setPlayFeatureInsideRound(config.getBoolean("play_feature_inside_round", true));

        // Rotation overrides and the collapsing flag are read only when the slot reels are of
        // cascade type; otherwise those keys are ignored.
        if (SlotGame.config().getReelsConfig().getType() == ReelsConfiguration.ReelsType.CASCADE) {
            JMArray<JMObject<JMNode>> reelRotations = (JMArray<JMObject<JMNode>>) config.get("reels.rotation");
            if (reelRotations != null) {
                for (JMObject<JMNode> rotationConfig : reelRotations) {
                    JMObject<JMNode> reelRotationConfig = JMM.toObject(rotationConfig);
                    String id = reelRotationConfig.getString("id");
                    // Each entry is matched by id to a rotation configuration already in the slot
                    // config, and ids with no match are skipped. The cast requires the existing
                    // entry to be a cascade rotation configuration.
                    CascadeReelsRotationConfig base = (CascadeReelsRotationConfig) SlotGame.config().getReelsRotationConfigurations().get(id);
                    if (base == null) {
                        continue;
                    }
                    UACUCascadeReelsRotationConfig uacuRotationConfig = new UACUCascadeReelsRotationConfig(base);
                    uacuRotationConfig.setup(reelRotationConfig);
                    // Replaces the base entry under the same id, so later lookups of that id get
                    // the extended configuration.
                    SlotGame.config().getReelsRotationConfigurations().put(id, uacuRotationConfig);
                }
            }
            // Without the key, the collapsing flag keeps its current value, which is false on a
            // fresh instance.
            if (config.contains("collapsing_behavior")) {
                setCollapsingBehavior(config.getBoolean("collapsing_behavior"));
            }
        }

        if (config.contains("animations")) {
            setupAnimationsConfig((JMObject<JMNode>) config.get("animations"));
        }

        if (config.contains("dynamic_winlines")) {
            setDynamicWinlines(config.getBoolean("dynamic_winlines"));
        }

        if (config.contains("angle_splitter_between_lines_segments")) {
            // The string is parsed with Unit.DEG as the unit and turned into radians; for 90
            // degrees the stored value is about 1.571.
            setAngleSplitterBetweenLines((float) MathUtils.toRadians(UnitValue.parse(config.getString("angle_splitter_between_lines_segments"), Unit.DEG).getValue()));
            // A zero angle is still stored; only a warning is logged.
            if (getAngleSplitterBetweenLines() == 0) {
                Logger.warn("\"angle_splitter_between_lines_segments\" - is 0. Please set that parameter more than 0 !!!");
            }
        }
    }

    private List<Integer> extractArray(String key, JMObject<JMNode> holder) {
        // Returns a new empty list, never null, when the key is absent or does not hold an array.
        if (holder.contains(key) && holder.isArray(key)) {
            return JMM.intCollection(holder.get(key), new ArrayList<>());
        } else {
            return new ArrayList<>();
        }
    }

    private void setupCuePointDuration(JMObject<JMNode> config) {
        setFeaturedWinTickupDurations(extractConfiguration(config, "win_durations"));
    }

    private void setupCuePoints(JMObject<JMNode> config) {
        setFeaturedWinTickupCuePoints(extractConfiguration(config, "win_cue_points"));
    }

    /**
     * An object under the key gives one list per field name, each read through extractArray. Any
     * other value is read as a single integer list stored under "regular". For example,
     * {"regular":[1,2],"free":[3]} gives two entries, while [1,2] gives only "regular".
     */
    private Map<String, List<Integer>> extractConfiguration(JMObject<JMNode> config, String key) {
        Map<String, List<Integer>> result = new HashMap<>();
        if (config.isObject(key)) {
            JMObject complexConfig = (JMObject) config.get(key);
            for (String keyInside : (Iterable<String>) complexConfig.fields()) {
                result.put(keyInside, extractArray(keyInside, complexConfig));
            }
        } else {
            result.put("regular", JMM.intCollection(config.get(key), new ArrayList<>()));
        }

        return result;
    }

    protected void setupAnimationsConfig(JMObject<JMNode> config) {
        // A missing reel_stop block is treated as an empty object, so all three flags keep their
        // current values.
        JMObject<JMNode> reelStop = (JMObject<JMNode>) config.get("reel_stop");
        if (reelStop == null) {
            reelStop = new JMBasicObject<>();
        }

        if (reelStop.contains("sync_with_anticipation")) {
            setSyncReelStopWithAnticipation(reelStop.getBoolean("sync_with_anticipation"));
        }
        if (reelStop.contains("force_sound")) {
            setForceReelStopSound(reelStop.getBoolean("force_sound"));
        }
        if (reelStop.contains("force_animation")) {
            setForceReelStopAnimation(reelStop.getBoolean("force_animation"));
        }
    }

    protected void parseLines(JMObject<JMNode> config) {
        List<Payline> paylines = new ArrayList<>();
        // Each line object becomes a MultiOffsetedPayline, and the list is written to the slot
        // config even when it is empty.
        JMArray<JMObject<JMNode>> lines = (JMArray<JMObject<JMNode>>) config.get("lines");
        if (lines != null) {
            for (JMObject<JMNode> line : lines) {
                paylines.add(new MultiOffsetedPayline(line));
            }
        }
        SlotGame.config().setPaylines(paylines);
    }

    public Map<String, List<Integer>> getFeaturedWinTickupDurations() {
        return winTickupDurations;
    }

    public void setFeaturedWinTickupDurations(Map<String, List<Integer>> winTickupDurations) {
        this.winTickupDurations = winTickupDurations;
    }

    public Map<String, List<Integer>> getFeaturedWinTickupCuePoints() {
        return winTickupCuePoints;
    }

    public void setFeaturedWinTickupCuePoints(Map<String, List<Integer>> winTickupCuePoints) {
        this.winTickupCuePoints = winTickupCuePoints;
    }

    @Deprecated
    public List<Integer> getWinTickupDurations() {
        // Returns the "regular" entry, or a new empty list when there is none; changes to that new
        // list are not stored in the map.
        return winTickupDurations.get("regular") == null ? new ArrayList<>() : winTickupDurations.get("regular");
    }

    @Deprecated
    public void setWinTickupDurations(List<Integer> winTickupDurations) {
        // Writes into the current map under "regular" and leaves other win kinds in place.
        this.winTickupDurations.put("regular", winTickupDurations);
    }

    @Deprecated
    public List<Integer> getWinTickupCuePoints() {
        // Same rule as the duration getter: a missing "regular" entry gives a new, unstored empty
        // list.
        return winTickupCuePoints.get("regular") == null ? new ArrayList<>() : winTickupCuePoints.get("regular");
    }

    @Deprecated
    public void setWinTickupCuePoints(List<Integer> winTickupCuePoints) {
        this.winTickupCuePoints.put("regular", winTickupCuePoints);
    }

    public int getAnticipationTimeout() {
        return anticipationTimeout;
    }

    public void setAnticipationTimeout(int anticipationTimeout) {
        this.anticipationTimeout = anticipationTimeout;
    }

    public boolean isPlayFeatureInsideRound() {
        return playFeatureInsideRound;
    }

    public void setPlayFeatureInsideRound(boolean playFeatureInsideRound) {
        this.playFeatureInsideRound = playFeatureInsideRound;
    }

    public boolean isSyncReelStopWithAnticipation() {
        return syncReelStopWithAnticipation;
    }

    public void setSyncReelStopWithAnticipation(boolean syncReelStopWithAnticipation) {
        this.syncReelStopWithAnticipation = syncReelStopWithAnticipation;
    }

    public boolean isForceReelStopSound() {
        return forceReelStopSound;
    }

    public void setForceReelStopSound(boolean forceReelStopSound) {
        this.forceReelStopSound = forceReelStopSound;
    }

    public boolean isForceReelStopAnimation() {
        return forceReelStopAnimation;
    }

    public void setForceReelStopAnimation(boolean forceReelStopAnimation) {
        this.forceReelStopAnimation = forceReelStopAnimation;
    }

    public boolean isCollapsingBehavior() {
        return collapsingBehavior;
    }

    public void setCollapsingBehavior(boolean collapsingBehavior) {
        this.collapsingBehavior = collapsingBehavior;
    }

    /**
     * Holds radians after setup, and stays 0 when the angle key is absent.
     */
    public float getAngleSplitterBetweenLines() {
        return angleSplitterBetweenLines;
    }

    public void setAngleSplitterBetweenLines(float angleSplitterBetweenLines) {
        this.angleSplitterBetweenLines = angleSplitterBetweenLines;
    }

    public boolean isDynamicWinlines() {
        return dynamicWinlines;
    }

    public void setDynamicWinlines(boolean dynamicWinlines) {
        this.dynamicWinlines = dynamicWinlines;
    }
}
