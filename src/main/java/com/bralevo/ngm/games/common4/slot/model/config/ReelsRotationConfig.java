/*
 * Holds the timing, speed, tilt, anticipation, blur and direction settings for spinning a set of
 * reels, filled from a JMObject configuration node or copied from another instance.
 * setup(JMObject) overrides the defaults only for keys that are present, except the two per-reel
 * delay lists, which it always rebuilds. Tilt and anticipation values are forwarded to the
 * ReelsTiltConfig and ReelsAnticipationConfig objects this class owns. Per-reel start and stop
 * delays are looked up through getNextDelay, which reuses the last listed delay for reels beyond
 * the list. The rotation speed is mirrored into the anticipation config as its regular speed by
 * both the constructor and setSpeed.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reels rotation parameters configuration.
 */
public class ReelsRotationConfig implements Configurable<JMObject<JMNode>> {

    protected String id;
    /**
     * Default that applies until setup finds first_reel_duration.
     */
    protected int firstReelDuration = 500;
    /**
     * Holds one entry per reel after the first; getNextDelay reads it from reel 1 on and repeats
     * the last entry for later reels.
     */
    protected List<Integer> nextReelStartDelay;
    protected int startTiltDelay;
    /**
     * The start tilt defaults to speed 0, size 0.333 and duration 300 with ease-out, and the end
     * tilt below to speed 5 and size 0.5. Both objects belong to this config and are changed in
     * place by the tilt setters and by setup.
     */
    protected ReelsTiltConfig startTilt = new ReelsTiltConfig(0, 0.333f, 300, Interpolator.EASE_OUT);
    protected ReelsTiltConfig endTilt = new ReelsTiltConfig(5, 0.5f, 300, Interpolator.EASE_OUT);
    protected boolean forceEndTilt;
    protected ReelsAnticipationConfig anticipation = new ReelsAnticipationConfig();
    protected List<Integer> nextReelStopDelay;
    protected float speed = 20f;
    protected List<Dir> directions;
    protected int blurringLevel;
    protected int blurringOffDelay;
    /**
     * Stays null unless setup finds stop_order or the setter is called.
     */
    private List<Integer> reelsStopOrder;

    public ReelsRotationConfig() {
         // Seeds the anticipation config's regular speed with the default speed of 20, so the two
         // already match before any setup runs.
         getAnticipation().setRegularSpeed(speed);
    }

    @Override
    public void setup(JMObject<JMNode> model) {
        if (model.contains("id")) {
            setId(model.getString("id"));
        }
        // Each direction string goes through Dir.parse with Dir.DOWN() passed as the fallback, and
        // a present array fully replaces the previous list.
        JMArray<JMNode> directions = (JMArray<JMNode>) model.get("directions");
        if (directions != null) {
            List<Dir> dirs = new ArrayList<>();
            for (int i = 0; i < directions.size(); i++) {
                dirs.add(Dir.parse(directions.getString(i), Dir.DOWN()));
            }
            setDirections(dirs);
        }
        if (model.contains("speed")) {
            // Goes through setSpeed rather than the field, so the anticipation regular speed
            // follows the new value.
            setSpeed(model.getFloat("speed", speed));
        }
        if (model.contains("first_reel_duration")) {
            setFirstReelDuration(model.getInt("first_reel_duration", firstReelDuration));
        }
        // Unlike most keys, the start delays are rebuilt on every call. An array is copied element
        // by element, while a single number or a missing key yields a one-entry list, so a missing
        // key resets the delays to [0].
        List<Integer> nextReelStartDelay = new ArrayList<>();
        if (model.isArray("next_reel_start_delay")) {
            JMM.intCollection(model.get("next_reel_start_delay"), nextReelStartDelay);
        } else {
            nextReelStartDelay.add(model.getInt("next_reel_start_delay", 0));
        }
        setNextReelStartDelay(nextReelStartDelay);

        // Stop delays follow the same rule, but a missing key yields [500].
        List<Integer> nextReelStopDelay = new ArrayList<>();
        if (model.isArray("next_reel_stop_delay")) {
            JMM.intCollection(model.get("next_reel_stop_delay"), nextReelStopDelay);
        } else {
            nextReelStopDelay.add(model.getInt("next_reel_stop_delay", 500));
        }
        setNextReelStopDelay(nextReelStopDelay);

        if (model.contains("start_tilt_delay")) {
            setStartTiltDelay(model.getInt("start_tilt_delay", startTiltDelay));
        }
        // tilt_duration is a two-element array: index 0 feeds the start tilt and index 1 the end
        // tilt, each read with the current duration as its fallback. For example, [200, 400] sets
        // the start to 200 and the end to 400.
        JMArray<JMNode> duration = (JMArray<JMNode>) model.get("tilt_duration");
        if (duration != null) {
            setStartTiltDuration(duration.getInt(0, getStartTiltDuration()));
            setEndTiltDuration(duration.getInt(1, getEndTiltDuration()));
        }
        // tilt_size uses the same [start, end] layout as tilt_duration.
        JMArray<JMNode> size = (JMArray<JMNode>) model.get("tilt_size");
        if (size != null) {
            setStartTiltSize(size.getFloat(0, getStartTiltSize()));
            setEndTiltSize(size.getFloat(1, getEndTiltSize()));
        }
        if (model.contains("end_tilt_speed")) {
            setEndTiltSpeed(model.getFloat("end_tilt_speed", getEndTiltSpeed()));
        }
        if (model.contains("end_tilt_interp")) {
            // If the parser returns null, the end tilt keeps its current interpolator.
            Interpolator interp = ConfigurationParser.parseInterpolator(model.get("end_tilt_interp"));
            if (interp != null) {
                setEndTiltInterp(interp);
            }
        }
        if(model.contains("force_end_tilt")) {
            setForceEndTilt(model.getBoolean("force_end_tilt", forceEndTilt));
        }
        // The owned ReelsAnticipationConfig parses its own settings; when the key is absent it
        // keeps its current values.
        JMObject<JMNode> anticipation = (JMObject<JMNode>) model.get("anticipation");
        if (anticipation != null) {
            getAnticipation().setup(anticipation);
        }

        if(model.contains("blurring_level")) {
            setBlurringLevel(model.getInt("blurring_level", blurringLevel));
        }
        if(model.contains("blurring_off_delay")) {
            setBlurringOffDelay(model.getInt("blurring_off_delay", blurringOffDelay));
        }

        if (model.contains("stop_order")) {
            // The list filled by JMM.intCollection replaces any previous stop order.
            setReelsStopOrder(JMM.intCollection(model.get("stop_order"), new ArrayList<>()));
        }
    }

    /**
     * Copies every setting from another instance. The delay and direction lists go into new
     * ArrayLists, and the tilt values are copied field by field into this object's own
     * ReelsTiltConfig instances, so later edits to the source's lists or tilt objects do not reach
     * this one.
     */
    public void setup(ReelsRotationConfig rotation) {
        id = rotation.id;
        firstReelDuration = rotation.firstReelDuration;
        // A null list in the source stays null here rather than becoming empty.
        nextReelStartDelay = rotation.nextReelStartDelay == null ? null : new ArrayList<>(rotation.nextReelStartDelay);
        startTiltDelay = rotation.startTiltDelay;
        startTilt.setup(rotation.startTilt);
        endTilt.setup(rotation.endTilt);
        forceEndTilt = rotation.forceEndTilt;
        anticipation.setup(rotation.getAnticipation());
        nextReelStopDelay = rotation.nextReelStopDelay == null ? null : new ArrayList<>(rotation.nextReelStopDelay);
        speed = rotation.speed;
        directions = rotation.directions == null ? null : new ArrayList<>(rotation.directions);
        blurringLevel = rotation.blurringLevel;
        blurringOffDelay = rotation.blurringOffDelay;
        reelsStopOrder = rotation.reelsStopOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFirstReelDuration() {
        return firstReelDuration;
    }

    public void setFirstReelDuration(int firstReelDuration) {
        this.firstReelDuration = firstReelDuration;
    }


    public List<Integer> getNextReelStartDelay() {
        return nextReelStartDelay;
    }

    public void setNextReelStartDelay(List<Integer> nextReelStartDelay) {
        this.nextReelStartDelay = nextReelStartDelay;
    }

    public int getStartTiltDelay() {
        return startTiltDelay;
    }

    public void setStartTiltDelay(int startTiltDelay) {
        this.startTiltDelay = startTiltDelay;
    }

    /**
     * @return reels start tilt configuration.
     */
    public ReelsTiltConfig getStartTilt() {
        return startTilt;
    }

    public ReelsTiltConfig getEndTilt() {
        return endTilt;
    }

    /**
     * The tilt getters and setters from here on are shortcuts into the owned start and end
     * ReelsTiltConfig objects, so they share state with getStartTilt and getEndTilt.
     */
    public int getStartTiltDuration() {
        return getStartTilt().getDuration();
    }

    public void setStartTiltDuration(int duration) {
        getStartTilt().setDuration(duration);
    }

    public float getStartTiltSize() {
        return getStartTilt().getSize();
    }

    public void setStartTiltSize(float size) {
        getStartTilt().setSize(size);
    }

    public int getEndTiltDuration() {
        return getEndTilt().getDuration();
    }

    public void setEndTiltDuration(int duration) {
        getEndTilt().setDuration(duration);
    }

    public float getEndTiltSize() {
        return getEndTilt().getSize();
    }

    public void setEndTiltSize(float size) {
        getEndTilt().setSize(size);
    }

    public float getEndTiltSpeed() {
        return getEndTilt().getSpeed();
    }

    public void setEndTiltSpeed(float speed) {
        getEndTilt().setSpeed(speed);
    }

    public Interpolator getEndTiltInterp() {
        return getEndTilt().getInterpolator();
    }

    public void setEndTiltInterp(Interpolator interp) {
        getEndTilt().setInterpolator(interp);
    }

    public boolean isForceEndTilt() {
        return forceEndTilt;
    }

    public void setForceEndTilt(boolean forceEndTilt) {
        this.forceEndTilt = forceEndTilt;
    }

    public ReelsAnticipationConfig getAnticipation() {
        return anticipation;
    }

    public int getAnticipationStartSpeed() {
        // The anticipation start speed is narrowed with an int cast; the end speed getter below
        // does the same.
        return (int) getAnticipation().getStartSpeed();
    }

    public void setAnticipationStartSpeed(int startSpeed) {
        getAnticipation().setStartSpeed(startSpeed);
    }

    public int getAnticipationEndSpeed() {
        return (int) getAnticipation().getEndSpeed();
    }

    public void setAnticipationEndSpeed(int endSpeed) {
        getAnticipation().setEndSpeed(endSpeed);
    }

    public int getAnticipationAccDuration() {
        return getAnticipation().getAccDuration();
    }

    public void setAnticipationAccDuration(int anticipationAccDuration) {
        getAnticipation().setAccDuration(anticipationAccDuration);
    }

    public List<Integer> getNextReelStopDelay() {
        return nextReelStopDelay;
    }

    public void setNextReelStopDelay(List<Integer> nextReelStopDelay) {
        this.nextReelStopDelay = nextReelStopDelay;
    }

    /**
     * Reel 0 always gets 0; see getNextDelay.
     */
    public int getNextReelStartDelay(int reelIndex) {
        return getNextDelay(reelIndex, nextReelStartDelay);
    }

    public int getNextReelStopDelay(int reelIndex) {
        return getNextDelay(reelIndex, nextReelStopDelay);
    }

    protected int getNextDelay(int reelIndex, List<Integer> delays) {
        // Reel 0 returns 0; reel i returns delays[i - 1] when that index exists and the last entry
        // otherwise. With [100, 200], reels 1, 2 and 4 get 100, 200 and 200. For reelIndex above 0
        // the list must be non-null and non-empty; setup always leaves at least one entry.
        return reelIndex != 0 ?
                reelIndex - 1 < delays.size() ? delays.get(reelIndex - 1) :
                        delays.get(delays.size() - 1) : 0;
    }

    public int getAnticipationTime() {
        return getAnticipation().getDuration();
    }

    public void setAnticipationTime(List<Integer> value) {
        getAnticipation().setDurations(value);
    }

    public int getAnticipationTime(int reelNo) {
        return getAnticipation().getDuration(reelNo);
    }

    public List<Integer> getAnticipationTimes() {
        return getAnticipation().getDurations();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Keeps the anticipation config's regular speed equal to this speed; writing the field
        // alone would let the two drift apart.
        this.speed = speed;
        this.anticipation.setRegularSpeed(speed);
    }

    public List<Dir> getDirections() {
        return directions;
    }

    public void setDirections(List<Dir> directions) {
        this.directions = directions;
    }

    public int getBlurringLevel() {
        return blurringLevel;
    }

    public void setBlurringLevel(int blurringLevel) {
        this.blurringLevel = blurringLevel;
    }

    public int getBlurringOffDelay() {
        return blurringOffDelay;
    }

    public void setBlurringOffDelay(int blurringOffDelay) {
        this.blurringOffDelay = blurringOffDelay;
    }

    public List<Integer> getReelsStopOrder() {
        return reelsStopOrder;
    }

    public void setReelsStopOrder(List<Integer> reelsStopOrder) {
        this.reelsStopOrder = reelsStopOrder;
    }

    /**
     * toString gives the lowercase constant name, so TURBO becomes "turbo".
     */
    public enum ReelConfig {
        DEFAULT, RESPIN, TURBO;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

}
