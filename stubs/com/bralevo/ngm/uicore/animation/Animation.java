// Stand-in for the ngm.uicore game engine (not in the repository): a time-based animation run by an
// Animator on the clock the caller drives. init(time) starts a run, apply(time) advances it and returns the
// time left (<= 0 when done). The Animator keeps the state of the animations started on it and tells their
// handlers; animations inside a Group or Sequence only run.
package com.bralevo.ngm.uicore.animation;

import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Animation implements IAnimation {

    public enum State { INACTIVE, ACTIVE, CANCELED }

    protected float _start;
    protected boolean _canceled;
    protected Animation _current;
    protected Animator _animator;
    boolean _initialized;

    private State state = State.INACTIVE;
    private AnimationHandler handler;

    public void start() {
        start(Stage.animator());
    }

    public void start(Animator animator) {
        _animator = animator;
        _canceled = false;
        _initialized = false;
        animator.add(this);
    }

    /** Cancels a running animation: its handler gets onCancel. */
    public void stop() {
        boolean scheduled = _animator != null && _animator.contains(this);
        if (scheduled) _animator.remove(this);
        _canceled = true;
        _current = null;
        if (state == State.ACTIVE) setState(State.CANCELED);
    }

    public boolean isAnimating() {
        return state == State.ACTIVE || (_animator != null && _animator.contains(this));
    }

    public boolean isActive() {
        return state == State.ACTIVE;
    }

    // getState and setState are package-private here and re-exposed by Group and Sequence, so that
    // subclasses of Action (a plain step) elsewhere do not take them (nor State) over their own.
    State getState() {
        return state;
    }

    /** Tells the handler about a change: ACTIVE is a start, INACTIVE an end, CANCELED a cancel. */
    void setState(State state) {
        if (this.state == state) return;
        this.state = state;
        AnimationHandler h = handler;
        if (h != null) {
            if (state == State.ACTIVE) h.onStart();
            else if (state == State.INACTIVE) h.onEnd();
            else h.onCancel();
        }
    }

    public void setAnimationHandler(AnimationHandler handler) {
        this.handler = handler;
    }

    public AnimationHandler getAnimationHandler() {
        return handler;
    }

    protected void init(float start) {
        _start = start;
        _canceled = false;
        _current = this;
    }

    /** Starts a run at the given start time, the clock being at time. */
    protected void init(float start, float time) {
        init(start);
    }

    protected abstract float apply(float time);

    /** Starts a step of this animation at the time (for animations that run others). */
    protected static void initStep(Animation step, float start) {
        if (step != null) step.init(start, start);
    }

    /** Advances a step of this animation; the time left of it. */
    protected static float applyStep(Animation step, Animator animator, float time) {
        step._animator = animator;
        return step.apply(animator, time);
    }

    protected float apply(Animator animator, float time) {
        return _canceled ? 0 : apply(time);
    }

    // ---- targets

    /** Receives the value of a One. */
    public static abstract class Value {
        public void init(Animation animation, float value) {
        }

        public abstract void set(float value);

        public void finish(Animation animation, float value) {
        }
    }

    /** Receives a value of type T. */
    public static abstract class Target<T> {
        public void init(Animation animation, float start) {
        }

        public abstract void set(T value);

        public void finish(Animation animation, T value) {
        }
    }

    /** Receives the point of a Two. */
    public static abstract class ValueXY extends Target<IPoint2D> {
    }

    // ---- animations

    public static abstract class Interped<R extends Interped<R>> extends Animation {
        protected Interpolator _interp = Interpolator.LINEAR;
        protected float _duration = 1000;

        @SuppressWarnings("unchecked")
        public R in(float duration) {
            _duration = duration;
            return (R) this;
        }

        @SuppressWarnings("unchecked")
        public R using(Interpolator interp) {
            _interp = interp == null ? Interpolator.LINEAR : interp;
            return (R) this;
        }

        public float getDuration() {
            return _duration;
        }

        public R easeOut() {
            return using(Interpolator.EASE_OUT);
        }

        protected Handler<Float> _progress;

        /** The handler hears the progress (0..1) on each frame. */
        @SuppressWarnings("unchecked")
        public R progress(Handler<Float> handler) {
            _progress = handler;
            return (R) this;
        }

        protected float progress(Interpolator interp, float dt) {
            return dt >= _duration || _duration <= 0 ? 1 : interp.interpolate(dt / _duration);
        }
    }

    /** Animates one value from a start to an end. */
    public static class One extends Interped<One> {
        protected final Value _target;
        protected float _from, _to;
        private boolean finished;

        public One(Value target) {
            _target = target;
        }

        public One from(float value) {
            _from = value;
            return this;
        }

        public One to(float value) {
            _to = value;
            return this;
        }

        @Override
        protected void init(float start) {
            super.init(start);
            finished = false;
            _target.init(this, _from);
        }

        @Override
        protected float apply(float time) {
            float dt = time - _start;
            _target.set(_from + (_to - _from) * progress(_interp, dt));
            if (_progress != null) _progress.handle(Math.min(1f, _duration <= 0 ? 1f : dt / _duration));
            float remain = _start + _duration - time;
            if (remain <= 0 && !finished) {
                finished = true;
                _target.finish(this, _to);
            }
            return remain;
        }
    }

    /** Animates a point, each axis with its own interpolator. */
    public static class Two extends Interped<Two> {
        protected final Target<IPoint2D> _target;
        protected Interpolator _interpY = Interpolator.LINEAR;
        protected float _fromX, _fromY, _toX, _toY;
        private final Point2D value = new Point2D();

        public Two(Target<IPoint2D> target) {
            _target = target;
        }

        public Two using(Interpolator interpX, Interpolator interpY) {
            using(interpX);
            _interpY = interpY == null ? Interpolator.LINEAR : interpY;
            return this;
        }

        public Two from(float x, float y) {
            _fromX = x;
            _fromY = y;
            return this;
        }

        public Two to(float x, float y) {
            _toX = x;
            _toY = y;
            return this;
        }

        @Override
        protected void init(float start) {
            super.init(start);
            _target.init(this, start);
        }

        @Override
        protected float apply(float time) {
            float dt = time - _start;
            _target.set(value.set(_fromX + (_toX - _fromX) * progress(_interp, dt),
                    _fromY + (_toY - _fromY) * progress(_interpY, dt)));
            return _start + _duration - time;
        }
    }

    /** Runs once. */
    public static class Action extends Animation implements Runnable {
        @SuppressWarnings("unused")
        private enum State {}

        private final Runnable action;

        public Action() {
            this(null);
        }

        public Action(Runnable action) {
            this.action = action;
        }

        public void run() {
            if (action != null) action.run();
        }

        @Override
        protected float apply(float time) {
            run();
            return _start - time;
        }
    }

    /** Does nothing and ends at once. */
    public static class Noop extends Animation {
        @Override
        protected float apply(float time) {
            return _start - time;
        }
    }

    /** Waits; a progress handler gets 0..1 on each frame. */
    public static class Delay extends Animation {
        protected float _duration;
        private final Handler<Float> progress;

        public Delay(float duration) {
            this(duration, null);
        }

        public Delay(float duration, Handler<Float> progress) {
            _duration = duration;
            this.progress = progress;
        }

        @Override
        protected float apply(float time) {
            float remain = _start + _duration - time;
            if (progress != null) progress.handle(remain <= 0 || _duration <= 0 ? 1f : (time - _start) / _duration);
            return remain;
        }
    }

    /** Runs its animations side by side until all are done. */
    public static class Group extends Animation {
        protected final List<Animation> animations = new ArrayList<>();
        protected final List<Animation> running = new ArrayList<>();

        public Group(Animation... animations) {
            this.animations.addAll(Arrays.asList(animations));
        }

        public Group add(Animation animation) {
            animations.add(animation);
            if (live) {
                animation.init(lastTime, lastTime);
                running.add(animation);
            }
            return this;
        }

        public List<Animation> getAnimations() {
            return animations;
        }

        @Override
        public Animation.State getState() {
            return super.getState();
        }

        @Override
        protected void setState(Animation.State state) {
            super.setState(state);
        }

        private float lastTime;
        private boolean live;

        @Override
        protected void init(float start) {
            super.init(start);
            lastTime = start;
            live = true;
            running.clear();
            running.addAll(animations);
            for (Animation a : running) a.init(start, start);
        }

        @Override
        protected float apply(float time) {
            lastTime = time;
            float remain = 0;
            boolean any = false;
            for (Animation a : new ArrayList<>(running)) {
                a._animator = _animator;
                float r = a.apply(_animator, time);
                if (r <= 0) running.remove(a);
                remain = any ? Math.max(remain, r) : r;
                any = true;
            }
            if (!any) remain = _start - time;
            live = remain > 0;
            return remain;
        }

        @Override
        public void stop() {
            super.stop();
            running.clear();
            live = false;
        }
    }

    /** Runs its animations one after another; the next one starts when the previous one ends. */
    public static class Sequence extends Animation {
        protected final List<Animation> animations = new ArrayList<>();
        protected int index;

        public Sequence(Animation... animations) {
            this.animations.addAll(Arrays.asList(animations));
        }

        public Sequence add(Animation animation) {
            animations.add(animation);
            return this;
        }

        public Sequence addDelay(float duration) {
            return add(new Delay(duration));
        }

        @Override
        public Animation.State getState() {
            return super.getState();
        }

        @Override
        protected void setState(Animation.State state) {
            super.setState(state);
        }

        public List<Animation> getAnimations() {
            return animations;
        }

        @Override
        protected void init(float start) {
            super.init(start);
            index = 0;
            if (!animations.isEmpty()) animations.get(0).init(start, start);
        }

        @Override
        protected float apply(float time) {
            float remain = _start - time;
            while (index < animations.size()) {
                Animation a = animations.get(index);
                a._animator = _animator;
                remain = a.apply(_animator, time);
                if (remain > 0) return remain;
                if (++index < animations.size()) animations.get(index).init(time + remain, time);
            }
            return remain;
        }
    }
}
