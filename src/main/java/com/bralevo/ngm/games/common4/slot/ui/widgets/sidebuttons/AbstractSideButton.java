package com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * The button of a payline beside the reels ("line": its number). Its states are children with the
 * state's name as id ("normal", "win", "disabled"); several may show at once.
 */
public abstract class AbstractSideButton extends Panel {

    public enum State {
        NORMAL, WIN, DISABLED;

        /**
         * The lower-case name is the child's id: WIN looks up "win".
         */
        private final String key = name().toLowerCase();

        public String key() {
            return key;
        }
    }

    protected int lineNumber;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // Keeps the current line number when "line" is absent.
        lineNumber = config.getInt("line", lineNumber);
        // The win state starts hidden after every setup.
        setStateVisible(State.WIN, false);
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public boolean isStateVisible(State state) {
        Widget w = lookup(state.key());
        // A missing state child counts as not visible.
        return w != null && w.isVisible();
    }

    public void setStateVisible(State state, boolean visible) {
        Widget w = lookup(state.key());
        if (w != null) {
            w.setVisible(visible);
        }
    }

    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        setStateVisible(State.DISABLED, disabled);
        // Only normal and disabled are swapped; the win state is left alone and may show with
        // either.
        setStateVisible(State.NORMAL, !disabled);
    }
}
