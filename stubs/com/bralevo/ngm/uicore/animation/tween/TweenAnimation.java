// Stand-in for the ngm.uicore game engine (not in the repository): a configured animation of a widget.
// A tween is a prototype: createAnimation(widget) gives a copy bound to the widget, which is itself the
// animation to run (it runs what the copy builds), so one tween can animate many widgets.
package com.bralevo.ngm.uicore.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.log.Log;
import com.bralevo.utils.log.Logger;

public abstract class TweenAnimation extends Animation implements Configurable<JMObject<JMNode>> {

    public interface CFG {
        String TYPE = "type";
        String DURATION = "duration";
        String DELAY = "delay";
        String REPEAT = "repeat";
    }

    protected final Log log = Logger.getLogger(getClass());

    protected float duration;
    protected float delay;
    protected int repeat = 1;
    private Widget widget;

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains(CFG.DURATION)) {
            duration = config.getFloat(CFG.DURATION, duration);
        }
        if (config.contains(CFG.DELAY)) {
            delay = config.getFloat(CFG.DELAY, delay);
        }
        if (config.contains(CFG.REPEAT)) {
            repeat = config.getInt(CFG.REPEAT, repeat);
        }
    }

    public abstract TweenAnimation copy();

    @SuppressWarnings("unchecked")
    protected <T extends TweenAnimation> T setProto(TweenAnimation proto) {
        duration = proto.duration;
        delay = proto.delay;
        repeat = proto.repeat;
        return (T) this;
    }

    /** Prepares a run; called on the bound copy before createAnimation(). */
    public void init() {
    }

    /** Builds the animation of the bound widget. */
    protected abstract Animation createAnimation();

    public TweenAnimation createAnimation(Widget widget) {
        TweenAnimation tween = copy();
        tween.widget = widget;
        tween.init();
        Animation animation = tween.createAnimation();
        tween.running = tween.delay > 0 ? new Animation.Sequence(new Animation.Delay(tween.delay), animation) : animation;
        return tween;
    }

    /** An animation of the widget the parent tween is bound to. */
    public TweenAnimation createAnimation(TweenAnimation parent) {
        return createAnimation(parent.getWidget());
    }

    // ---- a bound copy runs the animation it built

    private Animation running;

    @Override
    protected void init(float start) {
        super.init(start);
        initStep(running, start);
    }

    @Override
    protected float apply(float time) {
        return running == null ? _start - time : applyStep(running, _animator, time);
    }

    @Override
    public void stop() {
        super.stop();
        if (running != null) running.stop();
    }

    protected float duration() {
        return duration;
    }

    public TweenAnimation setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public float getDelay() {
        return delay;
    }

    public int getRepeat() {
        return repeat;
    }

    public Widget getWidget() {
        return widget;
    }

    /** A tween with an interpolator ("interpolator": a registered name or a config). */
    public static abstract class Interped extends TweenAnimation {
        public interface CFG extends TweenAnimation.CFG {
            String INTERPOLATOR = "interpolator";
        }

        protected Interpolator interpolator;

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            if (config.contains(CFG.INTERPOLATOR)) {
                interpolator = Animations.getInterpolator(config.get(CFG.INTERPOLATOR));
            }
        }

        @Override
        protected <T extends TweenAnimation> T setProto(TweenAnimation proto) {
            if (proto instanceof Interped) interpolator = ((Interped) proto).interpolator;
            return super.setProto(proto);
        }

        @Override
        public void init() {
            super.init();
            if (interpolator == null) interpolator = Interpolator.LINEAR;
        }

        public Interpolator getInterpolator() {
            return interpolator;
        }

        public Interped setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }

    /** A tween of one value from 0 to 1 over its duration; subclasses apply it. */
    public static abstract class One extends Interped {

        @Override
        protected Animation createAnimation() {
            final float d = duration();
            return new Animation.One(new Animation.Value() {
                @Override
                public void init(Animation animation, float value) {
                    onInit((Animation.One) animation, d);
                }

                @Override
                public void set(float value) {
                    onApply(value);
                }
            }).in(d).using(interpolator).from(0).to(1);
        }

        protected void onInit(Animation.One animation, float duration) {
        }

        protected abstract void onApply(float value);
    }
}
