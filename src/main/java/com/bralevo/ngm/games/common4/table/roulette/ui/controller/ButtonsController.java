/*
 * Chooses which named button layout a multi-state roulette panel shows and switches to it with
 * animations. update reads the game state (autoplay, deal state, whether the wheel is full screen,
 * whether a bet is placed, the previous round's total bet) and passes the chosen state name to
 * setState. hideMissingButtons animates out the buttons whose action changes, and setupNewState
 * then switches the panel, wires click and hold handlers by each button's action, and staggers the
 * show animations. buttonActionsMap carries each button id's action from one switch to the next.
 * Insufficient-balance events disable the current panel until the matching response event arrives.
 */
package com.bralevo.ngm.games.common4.table.roulette.ui.controller;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.InsufficientBalanceEvent;
import com.bralevo.ngm.games.common4.core.platform.events.InsufficientBalanceResponseEvent;
import com.bralevo.ngm.games.common4.table.roulette.model.common.bet.BetHistoryItem;
import com.bralevo.ngm.games.common4.table.roulette.model.config.GameFlowConfig;
import com.bralevo.ngm.games.common4.table.roulette.model.state.RouletteGameState;
import com.bralevo.ngm.games.common4.table.roulette.model.state.mode.AutoplayGameMode;
import com.bralevo.ngm.games.common4.table.roulette.project.RouletteGame;
import com.bralevo.ngm.games.common4.table.roulette.ui.common.controller.IButtonsController;
import com.bralevo.ngm.games.common4.table.roulette.ui.utils.Registrations;
import com.bralevo.ngm.games.common4.table.roulette.ui.widget.RouletteMultiStatePanel;
import com.bralevo.ngm.games.common4.table.roulette.ui.widget.button.ActionButton;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ButtonsController extends BaseController implements IButtonsController {

    protected final RouletteGameState gameState = RouletteGame.state();

    protected final RouletteMultiStatePanel buttonsPanel;

    protected final Map<String, Handler<ClickEvent>> clickHandlersMap;
    protected final Map<String, Handler<Void>> holdHandlersMap;

    /**
     * Button id to action for the buttons of the state last set up. The next switch compares
     * against it to decide which buttons to hide or show, and it is rebuilt only after the new
     * buttons are set up.
     */
    protected final Map<String, String> buttonActionsMap = new HashMap<>();

    protected final Listener listener;

    /**
     * Starts as null, so the first setState call always runs a transition.
     */
    protected String currentState;

    protected final Registrations eventRegistrations = new Registrations();

    /**
     * Maps each of the three after-round states to its no-double variant; it is filled in the
     * constructor.
     */
    protected final Map<String, String> regulatedStates = new HashMap<>();

    /**
     * holdDelay is handed to every button's hold handler, and animationDelay is both the first
     * button's show delay and the step added for each later one.
     */
    protected final int holdDelay;
    protected final int animationDelay;

    public ButtonsController(RouletteMultiStatePanel buttonsPanel, Map<String, Handler<ClickEvent>> clickHandlersMap,
                             Map<String, Handler<Void>> holdHandlersMap, Listener listener) {
        this.buttonsPanel = buttonsPanel;
        this.clickHandlersMap = clickHandlersMap;
        this.holdHandlersMap = holdHandlersMap;
        this.listener = listener;

        GameFlowConfig gameFlowConfig = RouletteGame.config().getGameFlowConfig();
        holdDelay = gameFlowConfig.getButtonHoldDelay();
        animationDelay = gameFlowConfig.getButtonsAnimationDelay();

        // Handlers and the no-double mapping are registered before the first update, because
        // computeState may already look the state up in regulatedStates. The first layout is
        // computed as if the wheel were not full screen.
        addHandlers();
        addNoDoubleStates();
        update(false);
    }

    protected void addNoDoubleStates() {
        regulatedStates.put(States.AFTER_ROUND_WHEEL, States.AFTER_ROUND_WHEEL_NO_DOUBLE);
        regulatedStates.put(States.AFTER_ROUND_BET_PLACED, States.AFTER_ROUND_BET_PLACED_NO_DOUBLE);
        regulatedStates.put(States.AFTER_ROUND_NO_BET, States.AFTER_ROUND_NO_BET_NO_DOUBLE);
    }

    /**
     * When the regulation is on, returns the mapped no-double state, otherwise the state
     * unchanged. It is only called with the three keys put in addNoDoubleStates.
     */
    private String isNoDoubleAndDealInOneClick(String state) {
       return GameContext.regulations().isNoDoubleAndDealInOneClick() ? regulatedStates.get(state) : state;
    }

    /**
     * While the balance is insufficient the current panel stays disabled until the response event
     * arrives. The registrations are kept so destroy can remove both handlers.
     */
    protected void addHandlers() {
        eventRegistrations.add(
                Events.addHandler(InsufficientBalanceEvent.class, new Handler<InsufficientBalanceEvent>() {
                    @Override
                    public void handle(InsufficientBalanceEvent event) {
                        setDisabled(true);
                    }
                })
        );
        eventRegistrations.add(
                Events.addHandler(InsufficientBalanceResponseEvent.class, new Handler<InsufficientBalanceResponseEvent>() {
                    @Override
                    public void handle(InsufficientBalanceResponseEvent event) {
                        setDisabled(false);
                    }
                })
        );
    }

    @Override
    public void update() {
        update(listener.sceneAnimator().isWheelFullScreen());
    }

    protected void update(boolean wheelFullScreen) {
        setState(computeState(wheelFullScreen));
    }

    @Override
    public void setState(final String newState) {
        // currentState is set before the hide animation starts, so repeating the same state during
        // the transition does nothing. setupNewState applies currentState, not its argument, so
        // the state requested last is the one shown.
        if (!newState.equals(currentState)) {
            currentState = newState;
            hideMissingButtons(newState, new Runnable() {
                @Override
                public void run() {
                    setupNewState(newState);
                }
            });
        }
    }

    // Hides buttons whose action differs in the target state, then runs endAction
    protected void hideMissingButtons(String state, final Runnable endAction) {
        // Content of the target state, looked up while the panel still shows the current one.
        final ParentWidget stateContent = (ParentWidget) buttonsPanel.getStateContent(state);
        Animation.Group animation = null;
        for (Map.Entry<String, String> entry : buttonActionsMap.entrySet()) {
            String buttonId = entry.getKey();
            ActionButton stateButton = getButtonById(stateContent, buttonId);
            ActionButton currentButton = getButtonById(buttonId);
            Animation animator = null;
            // A button that is absent from the target state, or has a different action there, is
            // disabled and hidden. One that keeps its action only has its show animation
            // completed, so it stays visible through the switch.
            if (stateButton == null || !stateButton.getAction().equals(entry.getValue())) {
                currentButton.setDisabled(true);
                animator = currentButton.hideAnimation();
            } else if (currentButton != null) {
                animator = currentButton.finishShowAnimation();
            }
            if (animator != null) {
                if (animation == null) {
                    animation = new Animation.Group();
                }
                animation.add(animator);
            }
        }
        // endAction runs once the whole group ends, or at once when nothing animates, as on the
        // first switch when buttonActionsMap is empty.
        if (animation != null) {
            animation.setAnimationHandler(new AnimationHandler() {
                @Override
                public void onEnd() {
                    endAction.run();
                }
            });
            animation.start();
        } else {
            endAction.run();
        }
    }

    protected void setupNewState(final String state) {
        // Drops the previous state's registrations before setupButton adds click handlers for the
        // new buttons.
        registrations.clear();
        buttonsPanel.setState(currentState);
        int delay = animationDelay;
        // Example: with animationDelay 100, the first new or changed button appears after 100, the
        // second after 200, and unchanged buttons do not move the delay forward.
        for (ActionButton button : getCurrentButtons()) {
            delay = setupButton(button, delay);
        }
        // Must run after setupButton, which compares each button against the previous state's
        // actions kept in this map.
        updateActionsMap();
        onNewState(currentState);
    }

    protected void onNewState(String state) {
        // Only DEALING disables the panel. Every other state enables it, which also lifts a
        // disable set by an insufficient-balance event.
        setDisabled(States.DEALING.equals(state));
        if (States.AUTOPLAY.equals(state)) {
            updateAutoplayButton();
        }
    }

    protected int setupButton(final ActionButton button, int delay) {
        String action = button.getAction();
        // Handlers are chosen by the button's action, not its id. The hold handler is whatever the
        // map holds for that action, which may be null.
        button.setHoldHandler(holdHandlersMap.get(action), holdDelay);
        String oldAction = buttonActionsMap.get(button.getId());
        if (clickHandlersMap.containsKey(action)) {
            addRegistration(button.setOnClick(clickHandlersMap.get(action)));
        } else {
            Logger.error("[ButtonsController] there is no click handler for action " + action);
        }
        // A new button, or one whose action changed, stays disabled during its delay and show
        // animation and is enabled by the final step. A button that keeps its action is made fully
        // opaque and enabled at once.
        if (oldAction == null || !oldAction.equals(action)) {
            button.setDisabled(true);
            Animation.Sequence sequence = new Animation.Sequence(new Animation.Delay(delay));
            Animation showAnimation = button.showAnimation();
            if (showAnimation != null) {
                sequence.add(showAnimation);
            }
            sequence.add(new Animation.Action() {
                @Override
                public void run() {
                    button.setDisabled(false);
                }
            });
            delay += animationDelay;
            sequence.start();
        } else {
            button.setOpacity(1f);
            button.setDisabled(false);
        }
        return delay;
    }

    protected void updateActionsMap() {
        buttonActionsMap.clear();
        for (ActionButton button : getCurrentButtons()) {
            buttonActionsMap.put(button.getId(), button.getAction());
        }
    }

    /**
     * Checked in priority order: a button lock outside autoplay forces DEALING, then autoplay,
     * then the deal state. Example: in AFTER_ROUND with the wheel full screen and a zero previous
     * total bet, the result is WHEEL_NO_BET; with a non-zero previous bet it is AFTER_ROUND_WHEEL,
     * or its no-double variant when the regulation is on.
     */
    protected String computeState(boolean wheelFullScreen) {
        if (keepButtonsInDealingState()) {
            return States.DEALING;
        }
        if (gameState.isAutoplay()) {
            return States.AUTOPLAY;
        }
        switch (gameState.getDealState()) {
            case DEALING: {
                return States.DEALING;
            }
            case AFTER_ROUND: {
                if (wheelFullScreen) {
                    return isPreviousTotalBetZero() ? States.WHEEL_NO_BET : isNoDoubleAndDealInOneClick(States.AFTER_ROUND_WHEEL);
                }
                if (isBetPlaced()) {
                    return isNoDoubleAndDealInOneClick(States.AFTER_ROUND_BET_PLACED);
                }
                return isPreviousTotalBetZero() ? States.IDLE : isNoDoubleAndDealInOneClick(States.AFTER_ROUND_NO_BET);
            }
            default: {
                if (wheelFullScreen) {
                    return isBetPlaced() ? States.WHEEL_BET_PLACED : States.WHEEL_NO_BET;
                }
                return isBetPlaced() ? States.BET_PLACED : States.IDLE;
            }
        }
    }

    protected boolean keepButtonsInDealingState() {
        // The lock is ignored during autoplay so the autoplay layout can still be shown.
        return !gameState.isAutoplay() && gameState.isButtonsStateLocked();
    }

    protected boolean isPreviousTotalBetZero() {
        BetHistoryItem item = RouletteGame.engine().getPreviousRoundItem();
        // True only when zero total bets are enabled and there is no previous round item or its
        // total bet is zero or less.
        return gameState.isZeroTotalBetEnabled() && (item == null || item.getTotalBet() <= 0);
    }

    protected boolean isBetPlaced() {
        return RouletteGame.engine().isBetPlaced();
    }

    protected ActionButton getButtonById(String id) {
        // Looks in the panel content currently shown, which during hideMissingButtons is still the
        // outgoing state.
        return (ActionButton) getCurrentPanel().lookup(id);
    }

    protected ActionButton getButtonById(ParentWidget panel, String id) {
        return (ActionButton) panel.lookup(id);
    }

    protected ActionButton getButtonByAction(String action) {
        for (ActionButton button : getCurrentButtons()) {
            if (action.equals(button.getAction())) {
                return button;
            }
        }
        return null;
    }

    protected List<ActionButton> getCurrentButtons() {
        return getCurrentPanel().lookupAll("@action_buttons");
    }

    public ParentWidget getCurrentPanel() {
        return (ParentWidget) buttonsPanel.getCurrent();
    }

    @Override
    public void updateAutoplayButton() {
        // The label is blanked when autoplay runs until a feature, and otherwise shows the spins
        // left. The cast relies on the game mode being an AutoplayGameMode whenever autoplay is
        // on.
        if (gameState.isAutoplay()) {
            Labeled spinsLeftLabel = getSpinsLeftLabel();
            if (spinsLeftLabel != null) {
                AutoplayGameMode gameMode = (AutoplayGameMode) gameState.getGameMode();
                if (gameMode.isAutoplayUntilFeature()) {
                    spinsLeftLabel.setText("");
                } else {
                    spinsLeftLabel.setText(String.valueOf(gameMode.getSpinsLeft()));
                }
            }
        }
    }

    protected Labeled getSpinsLeftLabel() {
        return (Labeled) getCurrentPanel().lookup("autoplay.spins_left");
    }

    @Override
    public void setDisabled(boolean disabled) {
        // Acts only on the panel content shown at the moment of the call.
        getCurrentPanel().setDisabled(disabled);
    }

    @Override
    public void setVisible(boolean visible) {
        getCurrentPanel().setVisible(visible);
    }

    @Override
    public void destroy() {
        // Removes the balance event handlers before the base class cleanup.
        eventRegistrations.clear();
        super.destroy();
    }

    public interface Actions {
        String SPIN = "spin";
        String SPIN_AUTOPLAY = "spin_autoplay";
        String STOP_AUTOPLAY = "stop_autoplay";
        String DOUBLE_AND_SPIN = "double_and_spin";
        String REBET_AND_SPIN = "rebet_and_spin";
        String CLEAR = "clear";
        String UNDO = "undo";
        String REBET = "rebet";
        String DOUBLE = "double";
    }

    /**
     * State names that computeState returns and that are passed to the panel's getStateContent and
     * setState.
     */
    public interface States {
        String IDLE = "idle";
        String BET_PLACED = "bet_placed";
        String WHEEL_NO_BET = "wheel_no_bet";
        String WHEEL_BET_PLACED = "wheel_bet_placed";
        String DEALING = "dealing";
        String AFTER_ROUND_BET_PLACED = "after_round_bet_placed";
        String AFTER_ROUND_NO_BET = "after_round_no_bet";
        String AFTER_ROUND_WHEEL = "after_round_wheel";
        String AFTER_ROUND_BET_PLACED_NO_DOUBLE = "after_round_bet_placed_no_double";
        String AFTER_ROUND_NO_BET_NO_DOUBLE = "after_round_no_bet_no_double";
        String AFTER_ROUND_WHEEL_NO_DOUBLE = "after_round_wheel_no_double";
        String AUTOPLAY = "autoplay";
    }
}
