/*
 * Holds one single-value animation of a target and can replay it, wrapping it in a fresh
 * NestedGroup each time it starts. create must be called first: it builds the animation and an
 * internal handler. That handler snaps the target to the animation's from value on start and to
 * its to value on end, then passes the event on to any handler set through setAnimationHandler.
 * start stops any earlier run before it launches the new one.
 */
package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Animator;
import com.bralevo.ngm.uicore.animation.IAnimation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.project.Stage;

public class CachedOne implements IAnimation {

    private AnimationHandler defHandler, customHandler;
    private Animation.Value target;

    private AccessibleOne one;
    private NestedGroup wrapper;

    /**
     * Returns the animation so the caller can configure it. Calling create again replaces the
     * target, the animation and the internal handler.
     */
    public Animation.One create(Animation.Value target) {
        this.target = target;

        one = new AccessibleOne(target);
        defHandler = new AnimationHandler() {
            @Override
            public void onStart() {
                CachedOne.this.target.set(one.getFrom());

                if (customHandler != null) {
                    customHandler.onStart();
                }
            }

            @Override
            public void onEnd() {
                CachedOne.this.target.set(one.getTo());

                if (customHandler != null) {
                    customHandler.onEnd();
                }
            }
        };
        
        return one;
    }

    @Override
    public void setAnimationHandler(AnimationHandler handler) {
        this.customHandler = handler;
    }

    @Override
    public boolean isAnimating() {
        return wrapper != null && wrapper.isAnimating();
    }

    @Override
    public void start() {
        start(Stage.animator());
    }

    public void start(Animator anim) {
        // Before create has run there is nothing to play, so start returns without doing anything.
        if (target == null) {
            return;
        }

        stop();

        // A new wrapper is made on every start, so isAnimating and stop only ever act on the
        // latest run.
        wrapper = new NestedGroup(one);
        wrapper.setAnimationHandler(defHandler);

        wrapper.start(anim);
    }

    @Override
    public void stop() {
        if (wrapper != null) {
            wrapper.stop();
            wrapper = null;
        }
    }

    /**
     * Exposes the protected endpoints of Animation.One so the internal handler can read them.
     */
    public static class AccessibleOne extends Animation.One {

        public AccessibleOne(Animation.Value value) {
            super(value);
        }

        public float getFrom() {
            return _from;
        }

        public float getTo() {
            return _to;
        }
    }
}
