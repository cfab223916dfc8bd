/*
 * Wires the payline side buttons to the lines controller and to the bet's lines count.
 * setSideButtons puts a click handler on each button and a listener on the bet's lines property,
 * then disables buttons for the current count at once. Clicks and changes of lines both call into
 * the lines controller, so it has to be set, through the two-argument constructor or setLines,
 * before either happens.
 */
package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.AbstractSideButton;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.Collections;
import java.util.List;

/**
 * The side buttons of the paylines: a click shows its line, a change of the played lines shows
 * them for a while and disables the buttons of the lines not played; winning lines' buttons show
 * their WIN state.
 */
public class SideButtonsController extends UIComponentImpl {

    /**
     * The "side_buttons" config: "highlight_lines" keeps the line of the last clicked button shown,
     * "select_duration" is how long a change of lines shows them.
     */
    public static class Config {
        private boolean highlightLines;
        /**
         * 1000 is kept when the project has no side_buttons object or that object has no
         * select_duration key.
         */
        private int selectDuration = 1000;

        public boolean isHighlightLines() {
            return highlightLines;
        }

        public int getSelectDuration() {
            return selectDuration;
        }
    }

    /**
     * The button whose line is highlighted.
     */
    public static class HighlightListener {
        private AbstractSideButton current;

        public AbstractSideButton getCurrent() {
            return current;
        }
    }

    protected ILinesController lines;
    /**
     * Empty rather than null, so the loops over the buttons work before any are set.
     */
    protected List<AbstractSideButton> sideButtons = Collections.emptyList();
    protected HighlightListener highlightListener = new HighlightListener();
    /**
     * A no-op placeholder, so animateSelect can stop the previous animation on its first call
     * without a null check.
     */
    protected Animation currentAnimation = new Animation.Noop();
    protected Config config;

    public SideButtonsController() {
    }

    public SideButtonsController(ILinesController lines, List<AbstractSideButton> sideButtons) {
        this.lines = lines;
        setSideButtons(sideButtons);
        // Marked initialized so a later initialize(view) does not run init and attach the view's
        // buttons, with handlers of their own, a second time.
        initialized = true;
    }

    @Override
    protected void init(IBaseMainView view) {
        setSideButtons(view.sideButtons());
    }

    protected void setSideButtons(List<AbstractSideButton> buttons) {
        // A null list becomes empty: no click handlers are added, but the lines listener is still
        // registered.
        sideButtons = buttons == null ? Collections.<AbstractSideButton>emptyList() : buttons;
        for (final AbstractSideButton button : sideButtons) {
            button.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    // The new button is recorded before highlighting; on the first click old is
                    // null and only the new line is shown, and clicking the same button twice
                    // hides and then shows its line, so it stays visible.
                    AbstractSideButton old = highlightListener.current;
                    highlightListener.current = button;
                    highlightLine(old, button);
                }
            });
        }
        SlotGame.engine().getBet().linesProperty().addListener(new InvalidationListener<IntegerProperty>() {
            @Override
            public void invalidated(IntegerProperty lines) {
                updateButtons(lines.getValue());
                animateSelect(lines.getValue());
            }
        });
        // Applies the current count at once, since the listener reacts only to later
        // invalidations.
        updateButtons(SlotGame.engine().getBet().getLines());
    }

    public Config getConfig() {
        // Read on first use and cached, so a change to the project config after that call is not
        // picked up.
        if (config == null) {
            config = new Config();
            JMNode node = Project.config("side_buttons");
            if (JMHelper.isObject(node)) {
                config.highlightLines = JMHelper.asObject(node).getBoolean("highlight_lines", false);
                config.selectDuration = JMHelper.asObject(node).getInt("select_duration", config.selectDuration);
            }
        }
        return config;
    }

    public void setLines(ILinesController lines) {
        this.lines = lines;
    }

    protected void updateButtons(int linesAmount) {
        for (AbstractSideButton button : sideButtons) {
            // A button is disabled when its line number exceeds the played count: with 10 lines
            // played, buttons 1 to 10 are enabled and 11 and up are disabled.
            button.setDisabled(button.getLineNumber() > linesAmount);
        }
    }

    protected void highlightLine(AbstractSideButton oldSideButton, AbstractSideButton cSideButton) {
        if (oldSideButton != null) {
            lines.getLine(oldSideButton.getLineNumber()).setVisible(false);
        }
        if (cSideButton != null) {
            lines.getLine(cSideButton.getLineNumber()).setVisible(true);
        }
    }

    /**
     * Shows the played lines for the select duration.
     */
    protected void animateSelect(final int linesAmount) {
        // Stopping the running sequence first keeps an older sequence from hiding the lines early
        // after a quick second change.
        currentAnimation.stop();
        currentAnimation = new Animation.Sequence(new Animation.Action() {
            @Override
            public void run() {
                lines.hideLines();
                lines.showLines(1, linesAmount);
            }
        }, new Animation.Delay(getConfig().getSelectDuration()), new Animation.Action() {
            @Override
            public void run() {
                lines.hideLines();
            }
        });
        currentAnimation.start();
    }

    public void showWinState(List<Integer> lineNumbers) {
        for (AbstractSideButton button : sideButtons) {
            // Only buttons whose line is in the list change; listed lines without a button are
            // skipped, and other buttons keep their WIN state.
            if (lineNumbers.contains(button.getLineNumber())) {
                button.setStateVisible(AbstractSideButton.State.WIN, true);
            }
        }
    }

    public void showWinState(int lineNumber) {
        showWinState(Collections.singletonList(lineNumber));
    }

    public void hideWinState(List<Integer> lineNumbers) {
        for (AbstractSideButton button : sideButtons) {
            if (lineNumbers.contains(button.getLineNumber())) {
                button.setStateVisible(AbstractSideButton.State.WIN, false);
            }
        }
    }

    public void clear() {
        for (AbstractSideButton button : sideButtons) {
            button.setStateVisible(AbstractSideButton.State.WIN, false);
        }
    }

    @Override
    public void setDisabled(boolean disabled) {
        // This touches only the buttons' interactivity, not the per-line disabled state that
        // updateButtons sets.
        super.setDisabled(disabled);
        for (AbstractSideButton button : sideButtons) {
            button.setInteractive(!disabled);
        }
    }
}
