package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.widgets.ExpandingPanel;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.config.Feature;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsSpinFeature;
import com.bralevo.ngm.games.common4.slot.model.config.SymbolAnticipationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.model.state.AutoplayMode;
import com.bralevo.ngm.games.common4.slot.model.state.GameState;
import com.bralevo.ngm.games.common4.slot.model.state.GeneralMode;
import com.bralevo.ngm.games.common4.slot.model.state.IFeatureMode;
import com.bralevo.ngm.games.common4.slot.model.state.ReelsSpinMode;
import com.bralevo.ngm.games.common4.slot.model.state.SlotMode;
import com.bralevo.ngm.games.common4.slot.project.Features;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.animation.SlotSceneAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.DefaultSceneAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.AbstractWinAnimator;
import com.bralevo.ngm.games.common4.slot.ui.controller.CascadeReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.ReelsController;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.AbstractWinPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.BetControls;
import com.bralevo.ngm.games.common4.slot.ui.widgets.BottomPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.MessagePanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.RoundButtons;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.MultistatePanel;
import com.bralevo.ngm.uicore.widget.parents.Region;
import com.bralevo.utils.concurrent.Callback;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.log.Logger;

import java.util.Map;

/**
 * The slot UI of the main scene: its spin button plays a spin (bet, reels start, the engine's
 * spin, reels stop on its stops, the win presentation) and stops the spinning reels; autoplay (its
 * stop button ends it at once, the spin running goes on to its end, or after a feature won in it)
 * and the free spins bonus move the scene with the scene animator.
 */
public class DefaultUI extends AbstractUI {

    /**
     * The main scene's view with the controls this UI drives.
     */
    @JMM("main-scene")
    public interface MainView extends IBaseMainView {

        @JMM(value = "buttons", cache = ViewCacheType.CACHE)
        RoundButtons buttons();

        @JMM(value = "bottom_panel", cache = ViewCacheType.CACHE)
        BottomPanel bottomPanel();

        @JMM(value = "bottom_container", cache = ViewCacheType.CACHE)
        Widget bottomContainer();

        @JMM(value = "buttons_container", cache = ViewCacheType.CACHE)
        Widget buttonsContainer();

        @JMM(value = "autoplay", cache = ViewCacheType.CACHE)
        ExpandingPanel autoplay();

        @JMM(value = "bet_controls", cache = ViewCacheType.CACHE)
        BetControls betControls();

        @JMM(value = "fsb_controls", cache = ViewCacheType.CACHE)
        ExpandingPanel fsbControls();

        @JMM(value = "messages", cache = ViewCacheType.CACHE)
        MessagePanel messages();

        @JMM(value = "reels_panel", cache = ViewCacheType.CACHE)
        Region reelsPanel();
    }

    public static final String SPIN_BUTTON = "spin";
    public static final String AUTOPLAY_BUTTON = "autoplay.start";
    public static final String AUTOPLAY_STOP_BUTTON = "autoplay.stop";

    /**
     * Static, so the last init() decides it for every instance.
     */
    private static boolean manageInfoArea;

    protected AbstractWinAnimator winAnimator;
    protected SlotSceneAnimator sceneAnimator;

    /**
     * Whether the UI sets the info area's messages (the main view has one).
     */
    public static boolean isManageInfoArea() {
        return manageInfoArea;
    }

    @Override
    public void init(IBaseMainView view) {
        super.init(view);
        // The info area is managed only when the main view has a message panel.
        manageInfoArea = getMessages() != null;
        // A new win animator is made for each init, after super.init().
        winAnimator = UIComponentsProvider.createWinAnimator();
        winAnimator.init(this);
        // Every stop of the reels finishes the spin and presents its win.
        reelsController.addEventHandler(ReelsController.ReelsStopEvent.class, new Handler<ReelsController.ReelsStopEvent>() {
            @Override
            public void handle(ReelsController.ReelsStopEvent event) {
                reelsStopped();
            }
        });
        // Buttons missing from the view get no handler.
        Widget spinButton = getButtons() != null ? getButtons().getButton(SPIN_BUTTON) : null;
        if (spinButton != null) {
            spinButton.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    spin();
                }
            });
        }
        Widget autoplayButton = getButtons() != null ? getButtons().getButton(AUTOPLAY_BUTTON) : null;
        if (autoplayButton != null) {
            autoplayButton.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    // Autoplay starts only between spins and only where the config supports it.
                    if (isSpinFinished() && SlotGame.config().isAutoplaySupported()) {
                        startAutoplay();
                    }
                }
            });
        }
        Widget autoplayStopButton = getButtons() != null ? getButtons().getButton(AUTOPLAY_STOP_BUTTON) : null;
        if (autoplayStopButton != null) {
            autoplayStopButton.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    GameMode mode = gameState.getAutoPlayMode();
                    if (mode instanceof AutoplayMode && gameState.getCurrentMode() != mode) {
                        // a feature won in autoplay plays to its end first (continueRound ends the autoplay)
                        ((AutoplayMode) mode).setForceStop(true);
                    } else if (mode != null) {
                        // Autoplay is the current mode here: it is stopped at once. A spin still
                        // running plays to its end.
                        gameState.stopAutoPlay();
                        stopAutoplay(true, null);
                    }
                }
            });
        }
    }

    @Override
    public MainView getView() {
        return (MainView) view;
    }

    // ---- the spin

    /**
     * Plays a spin of the current bet, or stops the spinning reels at once.
     */
    public void spin() {
        // While a spin runs, the button only stops the reels. Before the engine's result arrives
        // there are no stops to land on, so the click does nothing.
        if (!isSpinFinished()) {
            if (reelsController.isReelsSpinning() && spinResult != null) {
                reelsController.forceStopReels(spinResult.getReelStops());
            }
            return;
        }
        // The last win's animation stops, and the result is cleared so that a stop press before
        // the engine answers does nothing.
        winAnimator.stop();
        spinResult = null;
        // gameState.update() counts the spin before the reels start.
        gameState.update();
        spinStarted();
        Events.fire(new SpinStarted());
        updateSpinButton();
        // The reels start before the engine is asked, so they are already spinning while the
        // result is awaited.
        reelsController.startReels(getRotationConfig());
        SlotGame.engine().spin(new Callback<ISpinResult>() {
            @Override
            public void onSuccess(ISpinResult result) {
                // The result is stored first, because a stop press from now on needs its reel
                // stops.
                setSpinResult(result);
                gameState.processWin(result.getTotalWin());
                // Features are added before the reels stop, so their modes are on the stack when
                // the win has been presented.
                triggerFeatures(result.getDisplay());
                // The stop sounds and the reels sequence must be ready before stopReels lands the
                // reels.
                SlotGame.soundResolver().calcReelStopSounds(result.getDisplay(), SlotGame.anticipation());
                reelsController.setupReelsSequence(SlotGame.engine().getReels());
                reelsController.stopReels(result.getReelStops());
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.error("[DefaultUI] Spin failed: " + error);
                // The reels land on the engine's current display. The spin is cancelled and its
                // win is never presented.
                reelsController.cancelReels(SlotGame.engine().getDisplay().getReelStops());
                spinCanceled();
                updateSpinButton();
            }
        });
    }

    /**
     * The reels rotation of the current mode: its own config, else "turbo" in turbo mode, else
     * "regular" (or the first one configured).
     */
    protected ReelsRotationConfig getRotationConfig() {
        Map<String, ReelsRotationConfig> configs = SlotGame.config().getReelsRotationConfigurations();
        String id = gameState.getReelsConfig();
        // No rotation of the mode's own: "turbo" is used only when turbo is on and configured,
        // else "regular".
        if (id == null) {
            id = SlotGame.settings().isTurbo() && configs.containsKey("turbo") ? "turbo" : "regular";
        }
        ReelsRotationConfig config = configs.get(id);
        if (config == null) {
            // An unknown id takes the first configured rotation, in the map's order. With none
            // configured, a new default config is used.
            config = configs.isEmpty() ? new ReelsRotationConfig() : configs.values().iterator().next();
        }
        return config;
    }

    /**
     * The reels have stopped: the spin is finished and its win presented.
     */
    protected void reelsStopped() {
        // SpinFinished is fired before the spin-finished handling starts the win presentation.
        Events.fire(new SpinFinished());
        spinFinised(new Runnable() {
            @Override
            public void run() {
                updateSpinButton();
                presentWin();
            }
        });
    }

    protected void presentWin() {
        AbstractWinPanel winPanel = getWinPanel();
        // The win panel is optional.
        if (winPanel != null) {
            winPanel.setLastSpinResult(spinResult);
        }
        winAnimator.start(spinResult, new Runnable() {
            @Override
            public void run() {
                // A cascade goes on while the presented result has wins and the maximum win is not
                // reached. A result with no wins ends the chain.
                if (reelsController instanceof CascadeReelsController && !spinResult.getRoundWins().isEmpty()
                        && !SlotGame.winProcessor().isMaxWin()) {
                    collapse();
                    return;
                }
                // A reached maximum win (or maximum of collapses) ends the round: the platform shows
                // its message and the features are cancelled, then the round goes on (on the next
                // frame, as a platform may dismiss the message at once, before they are cancelled).
                SlotGame.winProcessor().processMaxWin(new Handler<Boolean>() {
                    @Override
                    public void handle(Boolean reached) {
                        Runnable next = new Runnable() {
                            @Override
                            public void run() {
                                gameState.checkAnimationFinished();
                                continueRound();
                            }
                        };
                        if (reached) {
                            Project.runLater(next);
                        } else {
                            next.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Plays a cascade of the presented wins: the engine collapses them, the reels show it, and the
     * wins of what they leave are presented in turn.
     */
    protected void collapse() {
        // The total presented so far. Only the cascade's increase is added: for example 200 before
        // and 350 after adds 150.
        final long before = spinResult.getTotalWin();
        SlotGame.engine().collapse(new Callback<ISpinResult>() {
            @Override
            public void onSuccess(final ISpinResult result) {
                ((CascadeReelsController) reelsController).collapse(SlotGame.engine().getLastCollapse(), new Runnable() {
                    @Override
                    public void run() {
                        setSpinResult(result);
                        gameState.processWin(result.getTotalWin() - before);
                        presentWin();
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed cascade ends the cascades, and the round goes on as if the win had been
                // presented.
                Logger.error("[DefaultUI] Cascade failed: " + error);
                gameState.checkAnimationFinished();
                continueRound();
            }
        });
    }

    /**
     * Adds the mode of each feature whose symbols landed, as many as win it (its anticipation's
     * count), unless its mode is on the stack already; the mode starts once the win is presented.
     */
    protected void triggerFeatures(IDisplay display) {
        for (Feature feature : SlotGame.config().getFeatures().values()) {
            SymbolAnticipationConfig trigger = feature.getAnticipation();
            // Skipped are features with no mode or no anticipation, those with fewer trigger
            // symbols than the win count (two of three do not win), and those whose mode is
            // already on the stack.
            if (feature.getMode() == null || trigger == null || display.getSlotsOf(trigger.getSymbolId()).size() < trigger.getWinCount()
                    || gameState.getMode(feature.getName()) != null) {
                continue;
            }
            gameState.addMode(createMode(feature));
        }
    }

    /**
     * The mode of the feature (its "mode" key), with its spins.
     */
    protected GameMode createMode(Feature feature) {
        // The mode type must be a SlotMode. A ReelsSpinMode also needs its feature to be a
        // ReelsSpinFeature, or the casts below fail.
        GameMode mode = Features.getModeProvider().create(feature.getMode());
        ((SlotMode) mode).setFeature(feature);
        if (mode instanceof ReelsSpinMode) {
            ((ReelsSpinMode) mode).setSpins(((ReelsSpinFeature) feature).getSpins());
        }
        return mode;
    }

    /**
     * Plays the "autoplay" feature's spins on their own, once the scene has moved to autoplay.
     */
    public void startAutoplay() {
        startAutoplay(new Runnable() {
            @Override
            public void run() {
                // Needs the "autoplay" feature to be configured; without it there is no feature to
                // make a mode from.
                gameState.addMode(createMode(SlotGame.config().getFeatures().get(GameState.CommonFeature.AUTOPLAY)));
                gameState.startCurrentMode();
                autoSpin();
            }
        });
    }

    /**
     * Goes on with the round once a spin's win is presented: a mode whose spins are played or
     * which the round's maximum win cancelled ends (the round's end is told again), and with a
     * feature the autoplay it was won in if that is over too or was stopped meanwhile; a feature won
     * starts, a mode that spins on its own plays its next spin, and regular play shows its message.
     */
    protected void continueRound() {
        if (gameState.isFeatureFinished()) {
            // The finished mode is popped. Below, its kind decides how autoplay ends.
            GameMode mode = gameState.stopCurrentMode();
            if (mode instanceof IFeatureMode) {
                featureFinished(((IFeatureMode) mode).getWin());
                GameMode under = gameState.getCurrentMode();
                // A feature won in autoplay takes the autoplay with it when the autoplay's spins
                // are played too or its stop was pressed meanwhile.
                if (under instanceof AutoplayMode && (gameState.isFeatureFinished() || ((AutoplayMode) under).isForceStop())) {
                    mode = gameState.stopCurrentMode();
                }
                // Reached only after a feature mode; a plain autoplay ending here is not checked
                // again.
                gameState.checkAnimationFinished();
            }
            // The order matters: a pressed stop wins over a cancel, and a cancel wins over a
            // normal finish.
            if (mode instanceof AutoplayMode && ((AutoplayMode) mode).isForceStop()) {
                stopAutoplay(true, null);
            } else if (mode instanceof AutoplayMode && mode.isCanceled()) {
                cancelAutoplay();
            } else if (mode instanceof AutoplayMode) {
                finishAutoplay(null);
            }
        } else if (gameState.isBeforeFeature()) {
            // A won feature starts before the active mode is read below, so its own spins are the
            // ones played.
            gameState.startCurrentMode();
            autoStart();
        }
        GameMode active = gameState.getActiveMode();
        // Only an auto-spinning mode with spins left spins again. The spin runs on a later frame,
        // not inside this win callback.
        if (active instanceof ReelsSpinMode && ((ReelsSpinMode) active).isAutoSpin() && !((ReelsSpinMode) active).isCompleted()) {
            Project.runLater(new Runnable() {
                @Override
                public void run() {
                    autoSpin();
                }
            });
        } else if (active instanceof GeneralMode) {
            // the idle message: an autoplay stop whose slide ends once the reels stopped leaves autoplay's
            updateMessage();
        }
    }

    public AbstractWinAnimator getWinAnimator() {
        return winAnimator;
    }

    /**
     * Shows the spin button's "spin" state while no spin is running, "stop" otherwise.
     */
    public void updateSpinButton() {
        Widget spinButton = getButtons() != null ? getButtons().getButton(SPIN_BUTTON) : null;
        // Only a multistate spin button shows the state.
        if (spinButton instanceof MultistatePanel) {
            ((MultistatePanel) spinButton).setState(isSpinFinished() ? "spin" : "stop");
        }
    }

    // ---- controls

    public RoundButtons getButtons() {
        return getView().buttons();
    }

    public BottomPanel getBottomPanel() {
        return getView().bottomPanel();
    }

    public ExpandingPanel getAutoplay() {
        return getView().autoplay();
    }

    public BetControls getBetControls() {
        return getView().betControls();
    }

    public ExpandingPanel getFSBControls() {
        return getView().fsbControls();
    }

    public MessagePanel getMessages() {
        return getView().messages();
    }

    public Region getReelsPanel() {
        Region panel = getView().reelsPanel();
        // Views without a reels panel use the reel set.
        return panel != null ? panel : getView().reelset();
    }

    @Override
    public AbstractWinPanel getWinPanel() {
        return view.winPanel();
    }

    protected SlotSceneAnimator getSceneAnimator() {
        if (sceneAnimator == null) {
            // Made once, on first use. The default animator is given this UI.
            sceneAnimator = UIComponentsProvider.createSceneAnimator();
            if (sceneAnimator instanceof DefaultSceneAnimator) {
                ((DefaultSceneAnimator) sceneAnimator).setUI(this);
            }
        }
        return sceneAnimator;
    }

    // ---- the round's states

    @Override
    public void autoSpin() {
        uiHandler.autoSpin();
        spin();
    }

    @Override
    public void autoStart() {
        uiHandler.autoStart();
    }

    @Override
    public void startAutoplay(Runnable startCallback) {
        uiHandler.startAutoplay();
        getSceneAnimator().startAutoplay(startCallback);
    }

    @Override
    public void stopAutoplay(boolean stop, Runnable stopCallback) {
        uiHandler.stopAutoplay(stop);
        getSceneAnimator().stopAutoplay(stopCallback);
    }

    @Override
    public void finishAutoplay(Runnable stopCallback) {
        uiHandler.finishAutoplay();
        getSceneAnimator().finishAutoplay(stopCallback);
    }

    @Override
    public void cancelAutoplay() {
        uiHandler.cancelAutoplay();
        // A cancelled autoplay plays the same scene move as a finished one, with no callback.
        getSceneAnimator().finishAutoplay(null);
    }

    @Override
    public void startFreeSpinBonus(Runnable startCallback) {
        uiHandler.startFreeSpinBonus();
        getSceneAnimator().startFreeSpinBonus(startCallback);
    }

    @Override
    public void stopFreeSpinBonus(Runnable stopCallback) {
        uiHandler.stopFreeSpinBonus();
        getSceneAnimator().stopFreeSpinBonus(stopCallback);
    }

    @Override
    public void updateButtonsOnReelsStart() {
        uiHandler.updateButtonsOnReelsStart();
    }

    @Override
    public void updateButtonsOnReelsStop() {
        uiHandler.updateButtonsOnReelsStop();
    }

    @Override
    public void updateMessage() {
        // The message is set only when the view has an info area, but the UI handler is always
        // told. This needs an active mode.
        if (manageInfoArea) {
            getMessages().setMessage(GameState.CommonFeature.AUTOPLAY.equals(gameState.getActiveMode().getName())
                    ? IInfoArea.Message.GOOD_LUCK.key() : IInfoArea.Message.PRESS_SPIN.key());
        }
        uiHandler.updateMessage();
    }

    @Override
    public void applyState(String state) {
        uiHandler.applyState(state);
    }

    @Override
    public void featureFinished(long winAmount) {
        uiHandler.featureFinished(winAmount);
    }
}
