/*
 * Drives ButtonsController over a RouletteMultiStatePanel with three states, idle, bet_placed and
 * dealing, each holding ActionButtons whose ids are action names. Click handlers in a map under
 * the same names record which buttons were pressed. The test changes the roulette game's state,
 * calls update so the controller switches the panel, and then advances the clock. Advancing is
 * needed because buttons come in over time and stay disabled until shown.
 */
package com.bralevo.ngm.games.common4.table.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.table.roulette.model.config.RouletteGameConfiguration;
import com.bralevo.ngm.games.common4.table.roulette.model.state.RouletteGameState;
import com.bralevo.ngm.games.common4.table.roulette.project.RouletteGame;
import com.bralevo.ngm.games.common4.table.roulette.ui.common.controller.IButtonsController;
import com.bralevo.ngm.games.common4.table.roulette.ui.controller.ButtonsController;
import com.bralevo.ngm.games.common4.table.roulette.ui.stage.animation.IRouletteSceneAnimator;
import com.bralevo.ngm.games.common4.table.roulette.ui.widget.RouletteMultiStatePanel;
import com.bralevo.ngm.games.common4.table.roulette.ui.widget.button.ActionButton;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.concurrent.Handler;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ButtonsController sets the action panel's state from the game's and brings the state's buttons in
 * one after another, each clickable once shown.
 */
public class ButtonsControllerTest {

    /**
     * Each test gets a new instance, so the panel and its states start empty every time.
     */
    private final RouletteMultiStatePanel panel = new RouletteMultiStatePanel();
    private final List<String> clicked = new ArrayList<>();
    /**
     * Keys must match the button ids, since the controller takes this map to wire each button's
     * click.
     */
    private final Map<String, Handler<ClickEvent>> clicks = new HashMap<>();

    /**
     * Each id set here is both the lookup key used by button() and the key of that button's
     * handler in clicks.
     */
    private static Panel buttons(String... actions) {
        Panel p = new Panel();
        for (String action : actions) {
            ActionButton b = new ActionButton();
            b.setId(action);
            p.addChildren(b);
        }
        return p;
    }

    @Before
    public void setUp() {
        // A fresh roulette configuration and a reset game give each test a known bet and deal
        // state.
        GameContext.setConfig(new RouletteGameConfiguration());
        RouletteGame.reset();
        panel.addState(ButtonsController.States.IDLE, buttons("rebet"));
        panel.addState(ButtonsController.States.BET_PLACED, buttons("clear", "spin"));
        panel.addState(ButtonsController.States.DEALING, buttons("spin"));
        // The loop variable is final so each anonymous handler records its own action name.
        for (final String action : new String[]{"rebet", "clear", "spin"}) {
            clicks.put(action, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    clicked.add(action);
                }
            });
        }
    }

    private ActionButton button(String id) {
        // The lookup covers only the panel of the current state, so the same id can name a
        // different button after a state change.
        return (ActionButton) ((Panel) panel.getCurrent()).lookup(id);
    }

    @Test
    public void panelFollowsTheGameStateAndShownButtonsClick() {
        // The second handler map is empty, and the listener reports the wheel as not full screen.
        ButtonsController controller = new ButtonsController(panel, clicks, new HashMap<String, Handler<Void>>(),
                new IButtonsController.Listener() {
                    @Override
                    public IRouletteSceneAnimator sceneAnimator() {
                        return new IRouletteSceneAnimator() {
                            @Override
                            public boolean isWheelFullScreen() {
                                return false;
                            }
                        };
                    }
                });
        assertEquals("idle", panel.getState());
        // Right after construction the button has not come in yet, so it is disabled.
        assertTrue(button("rebet").isDisabled());
        // 400 of clock time in 16-step frames lets the idle state's single button come in and
        // become clickable.
        Project.advance(400, 16);
        assertFalse(button("rebet").isDisabled());

        // Placing a bet changes only the game's state; the panel follows only after
        // controller.update().
        RouletteGame.engine().placeBet(100);
        controller.update();
        // The bet_placed state has two buttons that come in one after another, so more time is
        // given than for idle.
        Project.advance(1000, 16);
        assertEquals("bet_placed", panel.getState());
        button("clear").click();
        button("spin").click();
        // Clicks are recorded in the order pressed, which shows that each button's handler ran.
        assertEquals("[clear, spin]", clicked.toString());

        // Setting the deal state directly moves the game to dealing without a spin.
        RouletteGame.state().setDealState(RouletteGameState.DealState.DEALING);
        controller.update();
        Project.advance(1000, 16);
        assertEquals("dealing", panel.getState());
        // the panel is disabled while dealing
        assertTrue(panel.getCurrent().isDisabled());
    }
}
