/*
 * A multistate panel used as a button, whose press and release visuals are driven by a
 * TweenAnimator. Starting an interaction presses; ending or cancelling it cancels; a ClickEvent
 * releases. Clicks come from gesture recognition or a released keyboard shortcut, and each fires a
 * ClickEvent followed by an ActionEvent. When the button stops listening for interactions, a press
 * in progress is cancelled. After each state change, the current and overlay children are given
 * the ids "current" and "overlay" so they can be looked up.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.ui.animation.widget.button.TweenAnimator;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.events.interaction.InteractionEvent;
import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;
import com.bralevo.ngm.uicore.events.manager.gestures.HitLastGestureRecognizer;
import com.bralevo.ngm.uicore.events.manager.keyboard.Shortcut;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.MultistatePanel;
import com.bralevo.utils.concurrent.Handler;

import java.util.List;

public class TweenRoundButton extends MultistatePanel {

    protected TweenAnimator animator;

    private boolean onInteraction;
    private boolean ignoreTransform;
    private boolean subscribedToInteractions;
    private final Transform2D tempTransform = new Transform2D();

    public TweenRoundButton() {
        super();
        animator = new TweenAnimator(this);

        // Every ClickEvent, whether from a gesture or a shortcut key, plays the release animation.
        addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
            @Override
            public void handle(ClickEvent clickEvent) {
                animator.release();
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> jm) {
        super.setup(jm);
        if (jm.isObject("animator")) {
            animator.setup((JMObject) jm.get("animator"));
        }
        // When set, hit testing undoes the button's own transform; see hitPointTransform.
        if (jm.isValue("hit-test.ignore-xform")) {
            ignoreTransform = jm.getBoolean("hit-test.ignore-xform", false);
        }
    }

    public RoundButton.Animator getButtonAnimator() {
        return animator;
    }

    public void setButtonAnimationHandler(AnimationHandler handler) {
        Animation anim = animator.getCurrentAnimation();
        if (anim != null) {
            anim.setAnimationHandler(handler);
        }
    }

    public boolean isButtonAnimating() {
        Animation anim = animator.getCurrentAnimation();
        return anim != null && anim.isAnimating();
    }

    public void animateClick(final Runnable callback) {
        // Plays the release only if the button is visible and a release is not already running, so
        // an ongoing release is not restarted.
        if (isVisible() && (!isButtonAnimating() || animator.getCurrentAction() != TweenAnimator.Action.RELEASE)) {
            animator.release();
        }
        if (callback != null) {
            // When an animation is running, the callback waits for its end. The handler removes
            // itself first so the callback runs once. Otherwise the callback runs at once,
            // including when the button is hidden.
            if (isButtonAnimating()) {
                final Animation anim = animator.getCurrentAnimation();
                anim.setAnimationHandler(new AnimationHandler() {
                    @Override
                    public void onEnd() {
                        anim.setAnimationHandler(null);
                        callback.run();
                    }
                });
            } else {
                callback.run();
            }
        }
    }

    public void setSpinsLeft(String text) {
        // Looks inside the current state's child and casts the result to Labeled. Nothing changes
        // when the current state is not a ParentWidget or has no "spins_left".
        Labeled spinsLeft = (Labeled) getWidget("spins_left", null);
        if (spinsLeft != null) {
            spinsLeft.setText(text);
        }

    }

    protected Widget getWidget(String id, Widget defaultWidget) {
        return getCurrent() instanceof ParentWidget ? (Widget) ((ParentWidget) getCurrent()).lookup(id) : defaultWidget;
    }

    @Override
    protected boolean listenInteractions() {
        // Interactions are listened to only while the button is both interactive and visible.
        return isInteractiveAndVisible();
    }

    @Override
    protected void validateRegistrations() {
        super.validateRegistrations();
        // The flag keeps onRegisterListener and onUnregisterListener to one call per change,
        // however often validation runs.
        if (listenInteractions()) {
            if (!subscribedToInteractions) {
                subscribedToInteractions = true;
                onRegisterListener();
            }
        } else if (subscribedToInteractions) {
            subscribedToInteractions = false;
            onUnregisterListener();
        }
    }

    protected void onRegisterListener() {
    }

    protected void onUnregisterListener() {
        // The button was hidden or made non-interactive during a press, so the base interaction
        // and the press animation are both cancelled.
        if (onInteraction) {
            onInteraction = false;
            super.onInteractionCancel();
            animator.cancel();
        }
    }

    @Override
    public void onInteractionStart(InteractionEvent event) {
        super.onInteractionStart(event);
        onInteraction = true;
        animator.press();
    }

    @Override
    public void onInteractionEnd(InteractionEvent event) {
        // Ignores an end that has no matching start or that comes after a cancel, so the animator
        // is not cancelled twice.
        if (!onInteraction) {
            return;
        }
        onInteraction = false;
        animator.cancel();
        super.onInteractionEnd(event);
    }

    @Override
    public void onInteractionCancel() {
        if (!onInteraction) {
            return;
        }
        super.onInteractionCancel();
        onInteraction = false;
        animator.cancel();
    }

    @Override
    public void setVisible(boolean visible) {
        // The animator is reset on every visibility change, so the button never shows a stale
        // pressed look.
        animator.reset();
        super.setVisible(visible);
    }

    @Override
    protected void invalidateState() {
        // Ids are cleared before the state update and set again after it, so only the widgets that
        // are current and overlay afterwards carry "current" and "overlay".
        if (getCurrent() != null) {
            getCurrent().setId(null);
        }
        if (getOverlay() != null) {
            getOverlay().setId(null);
        }
        super.invalidateState();
        if (getCurrent() != null) {
            getCurrent().setId("current");
        }
        if (getOverlay() != null) {
            getOverlay().setId("overlay");
        }
    }

    @Override
    protected void proceedGesture(List<IPoint2D> gesture) {
        // A null result means the gesture was not recognised as a click, so no event is fired.
        ClickEvent result = HitLastGestureRecognizer.getInstance().execute(this, gesture);
        if (result != null) {
            fireEvent(result);
            fireEvent(new ActionEvent(this));
        }
    }

    @Override
    public void onInteractionKey(KeyEvent keyEvent) {
        Shortcut shortcut = getShortcut();
        // Fires only on key release with an applicable shortcut, and only when handlers are
        // registered.
        if (keyEvent.getAction().isRelease() && shortcut != null && shortcut.isApplicable(keyEvent)) {
            if (hasEventHandlers()) {
                fireEvent(new ClickEvent(this));
                fireEvent(new ActionEvent(this, keyEvent));
            }
        }
    }

    @Override
    public Transform2D hitPointTransform() {
        if (ignoreTransform) {
            // Inverts the button's final transform into the shared tempTransform and then applies
            // the top transform, which cancels the button's own transform for hit testing. The
            // returned object is reused and overwritten on the next call.
            getTransformer().getFinalTransform().invert(tempTransform);
            return tempTransform.preConcatenate(topTransform());
        }
        return super.hitPointTransform();
    }
}
