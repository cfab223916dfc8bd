/*
 * Drives a spine AnimationState from the tween system. createAnimation either replaces or queues
 * an animation on a track and returns a one-value animation spanning that animation's time in
 * milliseconds. SpineAnimationStateUpdate turns each step of that value into a time delta fed to
 * AnimationState.update. A controller installed on the state applies it to the skeleton but
 * ignores its own update, so time advances only from the tween. Track, animation name and scratch
 * come from config keys or a prototype.
 */
package com.bralevo.ngm.uicore.spine.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.Unit;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.spine.AnimationState;
import com.bralevo.ngm.uicore.spine.Skeleton;
import com.bralevo.ngm.uicore.spine.widget.SkeletonWidget;

public class TweenSpine extends TweenAnimation {

    private int track;
    private String animation;
    private SpineAnimationStateUpdate animationStateUpdate;
    private AnimationState.Controller controller;
    /**
     * True replaces whatever plays on the track via setAnimation; false queues behind it via
     * addAnimation with zero delay.
     */
    private boolean scratch;

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public boolean isScratch() {
        return scratch;
    }

    public void setScratch(boolean scratch) {
        this.scratch = scratch;
    }

    private void initAnimationStateController(final AnimationState animationState) {
        // Built only once per instance; later calls keep the first controller even if given a
        // different state.
        if(this.controller == null) {
            this.controller = new AnimationState.Controller() {
                @Override
                public void apply(Skeleton skeleton) {
                    animationState.apply(skeleton);
                }

                @Override
                public void update(float dt) {
                    //nothing
                }
            };

            animationState.setController(this.controller);
        }
    }

    @Override
    public void setup(JMObject<JMNode> node) {
        super.setup(node);

        // Absent keys keep the current value, so values set earlier survive a partial config.
        if(node.contains( CFG.TRACK )) {
            setTrack( node.getInt(CFG.TRACK, 0) );
        }
        if(node.contains( CFG.ANIMATION )) {
            setAnimation( node.getString(CFG.ANIMATION) );
        }
        if(node.contains( CFG.SCRATCH )) {
            setScratch( node.getBoolean(CFG.SCRATCH, false) );
        }
    }

    @Override
    protected float duration() {
        // Zero here; the real length comes from the animation built in createAnimation.
        return 0;
    }

    @Override
    protected Animation createAnimation() {
        // The widget must be a SkeletonWidget, otherwise this cast throws ClassCastException.
        final AnimationState animationState = ((SkeletonWidget) getWidget()).getAnimationState();

        initAnimationStateController(animationState);

        final AnimationState.TrackEntry track;
        if(isScratch()) {
            // A repeat of -1 sets the loop flag on the track entry.
            track = animationState.setAnimation(getTrack(), getAnimation(), getRepeat() == -1 );
        }
        else {
            track = animationState.addAnimation(getTrack(), getAnimation(), getRepeat() == -1, 0);
        }

        // Track times are in seconds and the tween works in milliseconds, e.g. an animation start
        // of 0.5 s becomes 500.
        float startTime = new UnitValue(track.getAnimationStart(), Unit.SEC).value(0, Unit.MS);

        float endTime = new UnitValue(track.getAnimationEnd(), Unit.SEC).value(0, Unit.MS);

        animationStateUpdate = new SpineAnimationStateUpdate(animationState, track, getRepeat());
        // Runs for endTime milliseconds with values from start to end, e.g. end 1.2 s gives 1200
        // ms of values 0 to 1200 when the start is 0.
        return new Animation.One(animationStateUpdate).in( endTime ).from(startTime).to(endTime);
    }

    @Override
    public TweenSpine copy() {
        // The copy carries track, animation name and scratch on top of the superclass fields, but
        // not the controller or state update.
        return (TweenSpine) new TweenSpine().setProto(this);
    }

    protected TweenSpine setProto(TweenSpine proto){
        super.setProto(proto);

        setTrack(proto.getTrack());
        setAnimation(proto.getAnimation());
        setScratch(proto.isScratch());

        return this;
    }

    public void resetTrackTime() {
        // Does nothing before the first createAnimation, since the update object exists only after
        // it.
        if(animationStateUpdate != null) {
            animationStateUpdate.setTrackTime(0);
        }
    }

    /**
     * Animation value target that converts absolute millisecond values into deltas for the
     * animation state.
     */
    static class SpineAnimationStateUpdate extends Animation.Value {

        private float prev;
        private final AnimationState animationState;
        private final AnimationState.TrackEntry track;
        private final int repeat;

        public SpineAnimationStateUpdate(AnimationState animationState, AnimationState.TrackEntry track, int repeat) {
            super();
            this.animationState = animationState;
            this.track = track;
            this.repeat = repeat;
        }

        @Override
        public void init(Animation animation, float value) {
            super.init(animation, value);
            // A negative prev marks that no value has been seen since init.
            this.prev = -1.f;
        }

        @Override
        public void set(float value) {
            // The first value after init becomes its own previous value, so the first update has a
            // delta of zero.
            if(this.prev < 0) {
                this.prev = value;
            }

            // E.g. prev 100 and value 116 give a delta of 16 ms, passed on as update(0.016).
            float delta = value - prev;
            animationState.update(delta / 1000f);

            this.prev = value;
        }

        @Override
        public void finish(Animation animation, float value) {
            super.finish(animation, value);
            // Only a repeat above 1 rewinds the track time to zero when a run finishes.
            if(repeat > 1) {
                setTrackTime(0);
            }
        }

        public void setTrackTime(float time) {
            track.setTrackTime(time);
        }
    }

    public interface CFG {
        String TRACK = "track";
        String ANIMATION = "animation";
        String SCRATCH = "scratch";
    }
}
