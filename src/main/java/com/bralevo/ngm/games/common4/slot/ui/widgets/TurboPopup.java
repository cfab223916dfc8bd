/*
 * Offers turbo mode after the player shows hurried play: several quick spins within a timeout, or
 * repeated stop presses. spinPressed, stopPressed and reelsStopped feed the counters, and
 * isActivated tells the caller when to call show. show logs analytics, wires the accept and close
 * buttons to the callback, and fades itself out after a configured delay. Once shown is set it is
 * never cleared here. It is set from the start when turbo or the suggestion is unavailable, and
 * also when the player changes the turbo setting.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.context.Analytics;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.ui.widgets.ConfirmPopup;
import com.bralevo.ngm.games.common4.slot.model.config.TurboPopupConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.sfx.SFX;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.timer.Timer;

import java.util.LinkedList;

public class TurboPopup extends ConfirmPopup {

    protected TurboPopupConfig cfg = SlotGame.config().getTurboPopup();

    protected int stopCounter;
    protected int finishCounter;
    protected boolean activated;
    protected Timer.Handle delayHandle;
    protected Animation animation = new Animation.Noop();
    protected LinkedList<Double> spinTimes = new LinkedList<>();

    protected InvalidationListener<BooleanProperty> listener;
    protected boolean shown;

    public TurboPopup() {
        if (SlotGame.config().isTurboModeSupported() && GameContext.config().isTurboSuggestionEnabled()) {
            listener = new InvalidationListener<BooleanProperty>() {
                @Override
                public void invalidated(BooleanProperty booleanProperty) {
                    shown = true;
                }
            };
            // A player who changes the turbo setting themselves no longer needs the suggestion.
            SlotGame.settings().getTurboProperty().addListener(listener);
        } else {
            shown = true;
        }
    }

    public void show(String msg, final Handler<Boolean> callback) {
        Analytics.log("Turbo mode message", "Display");
        final Handler<ActionEvent> acceptHandler = new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Analytics.log("Turbo mode message", "Click");
                // Stops the pending auto-fade and any running fade before reporting the player's
                // choice.
                cancel();
                if (callback != null) {
                    callback.handle(true);
                }
            }
        };
        final Handler<ActionEvent> closeHandler = new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Analytics.log("Turbo mode message", "Close");
                cancel();
                if (callback != null) {
                    callback.handle(false);
                }
            }
        };
        super.show(msg, acceptHandler, closeHandler);
        shown = true;
        // If the player does nothing within the configured delay, the popup fades out and reports
        // false.
        delayHandle = Project.runAfter(cfg.getDelay(), new Runnable() {
            @Override
            public void run() {
                fadeOut(callback);
            }
        });
    }

    protected void fadeOut(final Handler<Boolean> callback) {
        animation.setAnimationHandler(null);
        animation.stop();
        // Fades alpha from 1 to 0 over 1000, then reports false. onEnd then hides the popup and
        // restores opacity to 1.
        animation = new Animation.Sequence(
            new SFX.Alpha(this).from(1f).to(0f).in(1000),
            new Animation.Action() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.handle(false);
                    }
                }
            }
        );
        animation.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                setVisible(false);
                setOpacity(1f);
            }
        });

        animation.start();
    }

    private void cancel() {
        if (delayHandle != null) {
            delayHandle.cancel();
        }
        animation.stop();
    }

    public boolean isShown() {
        return shown;
    }

    protected boolean isAvailable() {
        // No detection once the popup is shown or already activated, and none during features
        // other than the free-spins bonus.
        return !shown && !activated && (!SlotGame.state().isAnyFeature() || SlotGame.state().isFSBonus());
    }

    public void spinPressed() {
        if (!isAvailable()) {
            return;
        }
        // Sliding window of the last getSpins() presses. Example with spins 3 and timeout 5000:
        // presses at 0, 1000 and 2000 span 2000 and activate. Had the third press come at 9000,
        // the span of 9000 would not activate, and a fourth press at 10000 would drop 0 and give a
        // span of 9000.
        if (spinTimes.size() == cfg.getSpins()) {
            spinTimes.removeFirst();
        }
        if (spinTimes.size() < cfg.getSpins()) {
            spinTimes.add(Project.now());
        }
        if (spinTimes.size() == cfg.getSpins()) {
            double rowTime = spinTimes.get(cfg.getSpins() - 1) - spinTimes.get(0);
            // The span is truncated to int before the comparison.
            if ((int)rowTime < cfg.getTimeout()) {
                activated = true;
            }
        }
    }

    public void stopPressed() {
        if (!isAvailable()) {
            return;
        }
        // Example with getStops() 3: the first two presses only reset finishCounter, and the third
        // sets activated.
        if (++stopCounter < cfg.getStops()) {
            finishCounter = 0;
        } else {
            activated = true;
        }
    }

    /**
     * stopPressed zeroes finishCounter, so only back-to-back reel stops with no stop press between
     * them reach the reset.
     */
    public void reelsStopped() {
        if (!isAvailable()) {
            return;
        }
        if (++finishCounter == 2) { // two reel stops without a stop press reset the counters
            finishCounter = 0;
            stopCounter = 0;
        }
    }

    public boolean isActivated() {
        // Turns false once the popup has been shown, so it triggers the popup only once.
        return activated && !shown;
    }

    @Override
    public void destroy() {
        cancel();
        if (SlotGame.settings() != null) {
            SlotGame.settings().getTurboProperty().removeListener(listener);
        }
        super.destroy();
    }
}
