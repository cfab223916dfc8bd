/*
 * Wraps a tween set so that optional handler tweens run when the built animation changes state. A
 * change to INACTIVE runs on-end, a change to CANCELED runs on-cancel, and a change to any other
 * state runs on-start. setup reads the three handlers and the impatient flag from config, and
 * setProto deep-copies them. createAnimation wraps the parent's animation in a NestedGroup when
 * impatient, or else in a Wrapper group. Both forward only real state changes to handleState. That
 * method builds the handler against the current widget and runs it once, straight away.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedGroup;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.animation.tween.TweenSet;
import com.bralevo.ngm.uicore.common.ExecMode;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;

public class TweenTrackable extends TweenSet {

    protected TweenAnimation onStart;
    protected TweenAnimation onEnd;
    protected TweenAnimation onCancel;
    /**
     * Selects which group type wraps the built animation; it is copied by setProto even when
     * false.
     */
    protected boolean impatient;

    public TweenTrackable() {
        super();
    }

    public TweenTrackable(ExecMode execMode) {
        super(execMode);
    }

    @Override
    public TweenTrackable copy() {
        return new TweenTrackable().setProto(this);
    }

    protected TweenTrackable setProto(TweenTrackable proto) {
        super.setProto(proto);
        if(proto.getOnStart() != null)
            setOnStart(proto.getOnStart().copy());
        if(proto.getOnEnd() != null)
            setOnEnd(proto.getOnEnd().copy());
        if(proto.getOnCancel() != null)
            setOnCancel(proto.getOnCancel().copy());
        setImpatient(proto.isImpatient());
        return this;
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if(cfg.contains("on-start"))
            setOnStart(cfgToAnim(cfg.get("on-start")));
        if(cfg.contains("on-end"))
            setOnEnd(cfgToAnim(cfg.get("on-end")));
        if(cfg.contains("on-cancel"))
            setOnCancel(cfgToAnim(cfg.get("on-cancel")));
        // Falls back to false when the key's value cannot be read as a boolean.
        if(cfg.contains("impatient"))
            setImpatient(cfg.getBoolean("impatient", Boolean.FALSE));
    }

    protected TweenAnimation cfgToAnim(JMNode animCfg) {
        try {
            return Animations.createAndSetupTween(JMM.toObject(animCfg));
        } catch (Exception e) {
            log.error("Can't create animation " + animCfg, e);
        }
        return null;
    }

    @Override
    protected Animation createAnimation() {
        return impatient ? new NestedGroup(super.createAnimation()) {
            @Override
            protected void setState(Animation.State state) {
                // Setting the same state again does not fire a handler a second time;
                // super.setState runs first, so the group already reports the new state when the
                // handler runs.
                if(getState() != state) {
                    super.setState(state);
                    TweenTrackable.this.handleState(state);
                }
            }
        } : new Wrapper(super.createAnimation()) {
            @Override
            public void setState(Animation.State state) {

                // Same guard as in the impatient branch: a handler fires only on a real state
                // change, after the state is stored.
                if(getState() != state) {
                    super.setState(state);

                    TweenTrackable.this.handleState(state);
                }
            }
        };
    }

    protected void handleState(Animation.State state) {
        // CANCELED maps to onCancel, INACTIVE to onEnd, and every other state to onStart; a null
        // handler for that state means nothing runs.
        TweenAnimation tween = state == Animation.State.INACTIVE ? onEnd : (state == Animation.State.CANCELED ? onCancel : onStart);
        if(tween != null)
            invokeHandler(tween.createAnimation(getWidget()));
    }

    protected void invokeHandler(Animation animation) {
        // The group's start is replaced by a single init and apply at the same clock time. Only
        // the frame at zero elapsed time is applied by this code, so a handler with a duration is
        // not played out over time here.
        new Animation.Group(animation) {

            @Override
            public void start() {
                float initTime = Project.clock().time();

                // run the handler immediately at the current clock time
                init(initTime);
                apply(initTime);
            }

        }.start();
    }

    public TweenAnimation getOnStart() {
        return onStart;
    }

    public void setOnStart(TweenAnimation onStart) {
        this.onStart = onStart;
    }

    public TweenAnimation getOnEnd() {
        return onEnd;
    }

    public void setOnEnd(TweenAnimation onEnd) {
        this.onEnd = onEnd;
    }

    public TweenAnimation getOnCancel() {
        return onCancel;
    }

    public void setOnCancel(TweenAnimation onCancel) {
        this.onCancel = onCancel;
    }

    public boolean isImpatient() {
        return impatient;
    }

    public void setImpatient(boolean impatient) {
        this.impatient = impatient;
    }

    //Helpers

    public static class Wrapper extends Animation.Group {

        public Wrapper(Animation... animations) {
            super(animations);
        }

        /**
         * Overrides setState as public and only delegates to the parent, with no change in
         * behaviour.
         */
        @Override
        public void setState(Animation.State state) {
            super.setState(state);
        }

    }

}
