/*
 * Holds the timing settings for reel anticipation spins and, when slowdown is enabled, builds from
 * them a cached list of AnimPart segments whose durations and distances are summed into
 * seqDuration and seqDistance. Settings come from the constructor defaults, from setup with a
 * config object, which overrides only the keys present, or from a copy of another instance.
 * Setters of the slowdown values and of the regular speed only raise animUpdateRequested. The list
 * is rebuilt lazily when getAnimSeq, getAnimSeqDistance, getDuration or updateAnimSeq runs.
 * Without slowdown, getDuration falls back to the plain per-index durations list.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.slot.utils.SpeedInterpConverted;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReelsAnticipationConfig implements Configurable<JMObject<JMNode>> {

    /**
     * One segment of the anticipation motion. It is either a constant speed held for a duration in
     * milliseconds or, when distInterp is set, a speed curve whose distance comes from that
     * interpolator and whose speed field is only the starting value.
     */
    public static class AnimPart {
        private float speed;
        private int duration;
        private SpeedInterpConverted.DistanceInterpolator distInterp;

        public AnimPart(float speed, int duration, SpeedInterpConverted.DistanceInterpolator distInterp) {
            this.speed = speed;
            this.duration = duration;
            this.distInterp = distInterp;
        }

        public float getSpeed() {
            return speed;
        }

        public int getDuration() {
            return duration;
        }

        public SpeedInterpConverted.DistanceInterpolator getDistInterp() {
            return distInterp;
        }

        /**
         * Speed is per second and duration is in milliseconds, so a constant part at speed 2 for
         * 500 ms covers 2*500/1000 = 1. A curved part takes its distance from distInterp instead.
         */
        public float getDistance() {
            return distInterp == null ? speed*duration/1000f : distInterp.getDistance();
        }

        /**
         * Inverse of getDistance: the time needed to cover the given distance within this part. A
         * constant part at speed 2 needs 1/2*1000 = 500 ms for distance 1. A curved part scales
         * its duration by the progress distInterp returns for that distance. A constant part with
         * speed 0 yields an infinite float.
         */
        public float getDuration(float distance) {
            return distInterp == null ? distance/speed*1000f : distInterp.getProgress(distance)*(float)duration;
        }

        /**
         * Constant parts move linearly, and curved parts use the distance interpolator itself as
         * their Interpolator.
         */
        public Interpolator getInterpolator() {
            return distInterp == null ? Interpolator.LINEAR : distInterp;
        }
    }

    protected float startSpeed;
    protected float endSpeed;
    protected int accDuration;
    protected List<Integer> durations;

    protected boolean slowdownEnabled;
    protected int slowdownDelay;
    protected float slowdownEndSpeed;
    protected int slowdownDuration;
    protected int slowSpeedDuration;
    protected int speedupDuration;
    protected int fastSpeedDuration;
    protected int speedupCycles;
    protected Interpolator slowdownInterp;
    protected Interpolator speedupInterp;
    protected ReelsTiltConfig endTilt;

    /**
     * Base speed that every slowdown part scales. Only the protected setter assigns it, so it
     * stays 0 until a subclass or package caller supplies it.
     */
    protected float regularSpeed;
    /**
     * Totals of animSeq, rebuilt by updateAnimSeq. They keep their last values while slowdown is
     * disabled.
     */
    protected int seqDuration;
    protected float seqDistance;
    protected SpeedInterpConverted interpConverter = new SpeedInterpConverted();
    protected SpeedInterpConverted.DistanceInterpolator slowdownDistInterp;
    protected SpeedInterpConverted.DistanceInterpolator speedupDistInterp;
    protected List<AnimPart> animSeq = new ArrayList<>();
    /**
     * Dirty flag for animSeq. It starts true so the first rebuild after slowdown is enabled runs.
     */
    protected boolean animUpdateRequested;

    public ReelsAnticipationConfig() {
        startSpeed = 1f;
        endSpeed = 2f;
        accDuration = 250;
        // singletonList is immutable, so this default must be replaced rather than edited.
        durations = Collections.singletonList(2000);
        slowdownEnabled = false;
        slowdownDelay = 1000;
        slowdownEndSpeed = 0;
        slowdownDuration = 500;
        slowSpeedDuration = 1500;
        speedupDuration = 500;
        fastSpeedDuration = 0;
        speedupCycles = 0;
        slowdownInterp = Interpolator.LINEAR;
        speedupInterp = Interpolator.LINEAR;
        endTilt = new ReelsTiltConfig(5f, 0, 300, Interpolator.EASE_OUT);
        animUpdateRequested = true;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        // Each key is applied only when present, so absent keys keep their current values. The
        // current value is also passed as the default argument of the read.
        if (config.contains("start_speed"))  setStartSpeed(config.getFloat("start_speed", startSpeed));
        if (config.contains("end_speed"))    setEndSpeed(config.getFloat("end_speed", endSpeed));
        if (config.contains("acc_duration")) setAccDuration(config.getInt("acc_duration", accDuration));

        // duration accepts either an array, giving one value per index for getDuration(int), or a
        // single number stored as a one-element list with 2000 passed as its default.
        if (config.contains("duration")) {
            List<Integer> durationsList = new ArrayList<>();
            if (config.isArray("duration")) {
                durationsList = JMM.intCollection(config.get("duration"), durationsList);
            } else {
                int duration = config.getInt("duration", 2000);
                durationsList.add(duration);
            }
            setDurations(durationsList);
        }

        // setSlowdownEnabled does not mark the sequence stale, while the other slowdown setters
        // below do. The final updateAnimSeq rebuilds only if the flag is still raised from one of
        // them or from an earlier request.
        if (config.contains("slowdown_enabled"))   setSlowdownEnabled(config.getBoolean("slowdown_enabled", slowdownEnabled));
        if (config.contains("slowdown_delay"))     setSlowdownDelay(config.getInt("slowdown_delay", slowdownDelay));
        if (config.contains("slowdown_end_speed")) setSlowdownEndSpeed(config.getFloat("slowdown_end_speed", slowdownEndSpeed));
        if (config.contains("slowdown_duration"))  setSlowdownDuration(config.getInt("slowdown_duration", slowdownDuration));
        if (config.contains("slow_speed_duration")) setSlowSpeedDuration(config.getInt("slow_speed_duration", slowSpeedDuration));
        if (config.contains("speedup_duration"))   setSpeedupDuration(config.getInt("speedup_duration", speedupDuration));
        if (config.contains("fast_speed_duration")) setFastSpeedDuration(config.getInt("fast_speed_duration", fastSpeedDuration));
        if (config.contains("speedup_cycles"))     setSpeedupCycles(config.getInt("speedup_cycles", speedupCycles));

        if (config.contains("slowdown_interp")) {
            Interpolator i = ConfigurationParser.parseInterpolator(config.get("slowdown_interp"));
            if (i != null) {
                setSlowdownInterp(i);
            }
        }
        if (config.contains("speedup_interp")) {
            Interpolator i = ConfigurationParser.parseInterpolator(config.get("speedup_interp"));
            if (i != null) {
                setSpeedupInterp(i);
            }
        }
        // end_tilt is applied to the existing ReelsTiltConfig in place rather than replacing the
        // object.
        if (config.contains("end_tilt")) {
            JMObject<JMNode> node = JMHelper.asObject(config.get("end_tilt"));
            getEndTilt().setup(node);
        }
        // Rebuilds the cached sequence now so it reflects the loaded values when slowdown is
        // enabled.
        updateAnimSeq();
    }

    /**
     * Copies the settings from source except regularSpeed, which keeps this instance's value. The
     * durations list is assigned, not copied, so both configs share it. The source tilt is handed
     * to this instance's own tilt object. The sequence is only flagged stale and is rebuilt on
     * next use.
     */
    public void setup(ReelsAnticipationConfig source) {
        startSpeed = source.startSpeed;
        endSpeed = source.endSpeed;
        accDuration = source.accDuration;
        durations = source.durations;

        slowdownEnabled = source.slowdownEnabled;
        slowdownDelay = source.slowdownDelay;
        slowdownEndSpeed = source.slowdownEndSpeed;
        slowdownDuration = source.slowdownDuration;
        slowSpeedDuration = source.slowSpeedDuration;
        speedupDuration = source.speedupDuration;
        fastSpeedDuration = source.fastSpeedDuration;
        speedupCycles = source.speedupCycles;
        slowdownInterp = source.slowdownInterp;
        speedupInterp = source.speedupInterp;
        endTilt.setup(source.endTilt);

        requestAnimUpdate();
    }

    public float getStartSpeed() {
        return startSpeed;
    }

    public void setStartSpeed(float startSpeed) {
        this.startSpeed = startSpeed;
    }

    public float getEndSpeed() {
        return endSpeed;
    }

    public void setEndSpeed(float endSpeed) {
        this.endSpeed = endSpeed;
    }

    public int getAccDuration() {
        return accDuration;
    }

    public void setAccDuration(int accDuration) {
        this.accDuration = accDuration;
    }

    public List<Integer> getDurations() {
        return durations;
    }

    public void setDurations(List<Integer> durations) {
        this.durations = durations;
    }

    public int getDuration() {
        return getDuration(0);
    }

    /**
     * With slowdown enabled, every index gets the same seqDuration, refreshed first. Otherwise the
     * index selects from durations, and indexes past the end reuse the last entry: durations
     * [2000, 3000] gives 3000 for index 5. An empty list makes the fallback get(-1) throw
     * IndexOutOfBoundsException.
     */
    public int getDuration(int index) {
        if (isSlowdownEnabled()) updateAnimSeq();
        return isSlowdownEnabled() ? seqDuration : index<durations.size() ? durations.get(index) : durations.get(durations.size()-1);
    }

    public boolean isSlowdownEnabled() {
        return slowdownEnabled;
    }

    public void setSlowdownEnabled(boolean slowdownEnabled) {
        this.slowdownEnabled = slowdownEnabled;
    }

    public int getSlowdownDelay() {
        return slowdownDelay;
    }

    public void setSlowdownDelay(int slowdownDelay) {
        this.slowdownDelay = slowdownDelay;
        requestAnimUpdate();
    }

    public float getSlowdownEndSpeed() {
        return slowdownEndSpeed;
    }

    public void setSlowdownEndSpeed(float slowdownEndSpeed) {
        this.slowdownEndSpeed = slowdownEndSpeed;
        requestAnimUpdate();
    }

    public int getSlowdownDuration() {
        return slowdownDuration;
    }

    public void setSlowdownDuration(int slowdownDuration) {
        this.slowdownDuration = slowdownDuration;
        requestAnimUpdate();
    }

    public int getSlowSpeedDuration() {
        return slowSpeedDuration;
    }

    public void setSlowSpeedDuration(int slowSpeedDuration) {
        this.slowSpeedDuration = slowSpeedDuration;
        requestAnimUpdate();
    }

    public int getSpeedupDuration() {
        return speedupDuration;
    }

    public void setSpeedupDuration(int speedupDuration) {
        this.speedupDuration = speedupDuration;
        requestAnimUpdate();
    }

    public int getFastSpeedDuration() {
        return fastSpeedDuration;
    }

    public void setFastSpeedDuration(int fastSpeedDuration) {
        this.fastSpeedDuration = fastSpeedDuration;
        requestAnimUpdate();
    }

    public int getSpeedupCycles() {
        return speedupCycles;
    }

    public void setSpeedupCycles(int speedupCycles) {
        this.speedupCycles = speedupCycles;
        requestAnimUpdate();
    }

    public Interpolator getSlowdownInterp() {
        return slowdownInterp;
    }

    public void setSlowdownInterp(Interpolator slowdownInterp) {
        this.slowdownInterp = slowdownInterp;
        requestAnimUpdate();
    }

    public Interpolator getSpeedupInterp() {
        return speedupInterp;
    }

    public void setSpeedupInterp(Interpolator speedupInterp) {
        this.speedupInterp = speedupInterp;
        requestAnimUpdate();
    }

    public ReelsTiltConfig getEndTilt() {
        return endTilt;
    }

    protected void setRegularSpeed(float regularSpeed) {
        this.regularSpeed = regularSpeed;
        requestAnimUpdate();
    }

    protected float getRegularSpeed() {
        return regularSpeed;
    }

    /**
     * slowdownEndSpeed acts as a multiplier of regularSpeed. With regular speed 20 and end speed
     * 0.25, the curve runs between 20 and 5 over slowdownDuration using slowdownInterp.
     */
    protected void convertSlowdownInterp() {
        slowdownDistInterp = interpConverter.convert(getRegularSpeed(), getSlowdownEndSpeed()*getRegularSpeed(), getSlowdownDuration(), getSlowdownInterp());
    }

    /**
     * Mirror of the slowdown curve: it goes from the reduced speed back up to regularSpeed over
     * speedupDuration.
     */
    protected void convertSpeedupInterp() {
        speedupDistInterp  = interpConverter.convert(getSlowdownEndSpeed()*getRegularSpeed(), getRegularSpeed(), getSpeedupDuration(),  getSpeedupInterp());
    }

    protected SpeedInterpConverted.DistanceInterpolator getSlowdownDistInterp() {
        return slowdownDistInterp;
    }

    protected SpeedInterpConverted.DistanceInterpolator getSpeedupDistInterp() {
        return speedupDistInterp;
    }

    public void requestAnimUpdate() {
        animUpdateRequested = true;
    }

    public List<AnimPart> getAnimSeq() {
        updateAnimSeq();
        return animSeq;
    }

    /**
     * Refreshed as getAnimSeq is, so it matches the settings.
     */
    public float getAnimSeqDistance() {
        updateAnimSeq();
        return seqDistance;
    }

    /**
     * Rebuilds only when slowdown is enabled and a change was requested. The flag is cleared
     * first, so the result stays cached until the next requestAnimUpdate. Both curves are
     * re-converted before any part is built because the parts below reference them.
     */
    public void updateAnimSeq() {
        if (!isSlowdownEnabled() || !animUpdateRequested) {
            return;
        }
        animUpdateRequested = false;

        convertSlowdownInterp();
        convertSpeedupInterp();

        // The totals are reset before any part is appended because addAnimPart accumulates into
        // them.
        animSeq.clear();
        seqDuration = 0;
        seqDistance = 0;
        // First part: constant regular speed for slowdownDelay before any slowdown starts.
        addAnimPart(new AnimPart(getRegularSpeed(), getSlowdownDelay(), null));
        if (getSlowdownEndSpeed() > 0) { // do speed up/down
            // The loop exits only when i reaches 0 after a slow hold. So speedupCycles n gives n+1
            // slowdown-and-hold pairs, with n speedup-and-fast pairs between them. For n = 1 this
            // yields delay, slowdown, hold, speedup, fast, slowdown, hold: seven parts.
            for (int i = getSpeedupCycles(); ; --i) {
                addAnimPart(new AnimPart(getRegularSpeed(), getSlowdownDuration(),  getSlowdownDistInterp()));
                addAnimPart(new AnimPart(getSlowdownEndSpeed()*getRegularSpeed(), getSlowSpeedDuration(), null));
                if (i==0) break;
                addAnimPart(new AnimPart(getSlowdownEndSpeed()*getRegularSpeed(), getSpeedupDuration(), getSpeedupDistInterp()));
                addAnimPart(new AnimPart(getRegularSpeed(), getFastSpeedDuration(), null));
            }
        } else { // prolonged slowdown
            addAnimPart(new AnimPart(getRegularSpeed(), getSlowdownDuration(), getSlowdownDistInterp()));
        }

        // Adds the time the end tilt takes, size/speed seconds converted to milliseconds, to the
        // duration only and not to the distance. Size 10 at speed 40 adds 250 ms. The compound
        // assignment narrows the float sum to int.
        if (getEndTilt().getSize() > 0) {
            seqDuration += getEndTilt().getSize()/getEndTilt().getSpeed()*1000;
        }
    }

    /**
     * Appends a part and adds its duration and distance to the running totals. The totals are
     * correct only if the reset in updateAnimSeq precedes the first call.
     */
    protected void addAnimPart(AnimPart animPart) {
        animSeq.add(animPart);
        seqDuration += animPart.getDuration();
        seqDistance += animPart.getDistance();
    }

}
