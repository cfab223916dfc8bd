/*
 * Starts and stops widgets' tween show animations, making each widget visible when its animation
 * starts, or at once when it has none. When a callback is given, two counting handlers shared by
 * all widgets forward the callback's onStart and onEnd. An Animation can also be wrapped so that
 * calling start initializes it and applies its state at the current clock time within that same
 * call. A per-widget custom duration is stored as a widget property.
 */
package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientGroup;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedGroup;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedSequence;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenTrackable;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.Arrays;
import java.util.Collection;

/**
 * Utils for working with {@link Widget} related animations.
 */
public final class AnimationUtils {

    /**
     * Widget property key under which the custom duration is stored.
     */
    protected static final String KEY_DURATION = "@tween_duration";

    /**
     * Activates animations if available, otherwise shows given widgets.
     * The callback is notified once all widgets have started and once all have ended.
     */
    public static void startAnimations(final Collection<? extends Widget> widgets, final AnimationHandler callback) {
        if (callback == null) {
            startAnimations(widgets);
        } else if (widgets == null || widgets.isEmpty()) {
            // With no widgets the callback gets both start and end at once, so a caller waiting on
            // it is not left hanging.
            callback.onStart();
            callback.onEnd();
        } else {
            // Each widget runs this handler once when it starts; it is built with widgets.size() -
            // 1, e.g. 2 for three widgets, and its onFinish forwards onStart to the callback.
            final DelayedHandler onStarted = new DelayedHandler(widgets.size() - 1) {

                @Override
                public void onFinish() {
                    callback.onStart();
                }
            };
            final DelayedHandler onEnded = new DelayedHandler(widgets.size() - 1) {

                @Override
                public void onFinish() {
                    callback.onEnd();
                }
            };
            // The loop runs over an array copy, so changes made to the collection from callbacks
            // during the loop do not affect this pass.
            for (final Widget animation : widgets.toArray(new Widget[widgets.size()])) {
                if (animation.getTweenAnimation() != null) {
                    animation.startTweenAnimation(new AnimationHandler() {

                        @Override
                        public void onStart() {
                            animation.setVisible(true);
                            onStarted.run();
                        }

                        @Override
                        public void onEnd() {
                            onEnded.run();
                        }

                        // A cancelled animation runs neither counting handler.
                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    // A widget with no tween is shown and counted as both started and ended at
                    // once.
                    animation.setVisible(true);
                    onStarted.run();
                    onEnded.run();
                }
            }
        }
    }

    /**
     * Starts show tween animation, or shows widget itself if no animation is set
     */
    public static void startAnimations(final Iterable<? extends Widget> widgets) {
        // A null iterable is ignored; no callback exists here to notify.
        if (widgets != null) {
            for (final Widget animation : widgets) {
                if (animation.getTweenAnimation() != null) {
                    animation.startTweenAnimation(new AnimationHandler() {

                        @Override
                        public void onStart() {
                            animation.setVisible(true);
                        }
                    });
                } else {
                    animation.setVisible(true);
                }
            }
        }
    }

    /**
     * Start animations
     */
    public static void startAnimations(Widget... widgets) {
        startAnimations(Arrays.asList(widgets));
    }

    /**
     * Stop tween animation and hide widget
     */
    public static void stopAnimations(Iterable<? extends Widget> widgets) {
        if (widgets != null) {
            for (Widget animation : widgets) {
                // Stopping comes before hiding, so the tween does not run on a hidden widget.
                animation.stopTweenAnimation();
                animation.setVisible(false);
            }
        }
    }


    /**
     * Stop animations
     */
    public static void stopAnimations(Widget... widgets) {
        stopAnimations(Arrays.asList(widgets));
    }


    // ------------ ANIMATIONS MANAGEMENT ---------------


    /**
     * Initialize animation and plays it without waiting next frame
     */
    public static void startImmediately(Animation a) {
        // A null animation is ignored.
        if (a != null) {
            AnimationUtils.immediateWrapper(a).start();
        }
    }

    /**
     * Wraps source in an ImpatientGroup whose start initializes and applies state at the current
     * clock time, then starts. Its own init does nothing, so later init calls cannot reset what
     * start already set up. A null source gives a Noop, so callers may always call start on the
     * result.
     */
    public static Animation immediateWrapper(final Animation source) {
        if (source != null) {
            Animation result = new ImpatientGroup(source) {

                @Override
                public void start() {
                    float time = Project.clock().time();
                    super.init(time);
                    super.apply(time);
                    super.start();
                }

                @Override
                protected void setState(Animation.State state) {
                    // When source is a TweenTrackable.Wrapper, its state is kept in step with the
                    // wrapper's state.
                    super.setState(state);
                    if (source instanceof TweenTrackable.Wrapper) {
                        ((TweenTrackable.Wrapper) source).setState(state);
                    }
                }

                @Override
                protected void init(float time) {
                }
            };

            // The handler moves to the wrapper and is cleared on source, so only the wrapper
            // reports it; nested groups and sequences keep their own handlers.
            if (source.getAnimationHandler() != null
                    && !(source instanceof NestedGroup)
                    && !(source instanceof NestedSequence)) {
                result.setAnimationHandler(source.getAnimationHandler());
                source.setAnimationHandler(null);
            }

            return result;
        } else {
            return new Animation.Noop();
        }
    }


    public static void setCustomDuration(Widget widget, int duration) {
        if (widget != null) {
            widget.setProperty(KEY_DURATION, duration);
        }
    }

    /**
     * Gives null for a null widget or when no duration was set.
     */
    public static Integer getCustomDuration(Widget widget) {
        return widget == null ? null : widget.<Integer>getProperty(KEY_DURATION);
    }
}
