/*
 * Steps a state index on each ActionEvent. Whenever the index changes, it applies the config state
 * named at that index to the button through ConfigStateManager. The names come from the
 * "states-order" config list, and setup resets the index to the first of them.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.ConfigStateManager;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.widget.controls.Button;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Button that steps through its states ("states": names of config states) on each press, in a circle.
 */
public class MultistateButton extends Button {

    protected final List<String> states = new ArrayList<>();
    /**
     * -1 means no state. The listener skips applying for any index outside the list.
     */
    protected final IntegerProperty state = new IntegerProperty(-1);

    public MultistateButton() {
        addEventHandler(ActionEvent.class, new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (!states.isEmpty()) {
                    // The index wraps around: with three states, 2 goes to 0, and from -1 the
                    // first press selects 0.
                    setState((getState() + 1) % states.size());
                }
            }
        });
        state.addListener(new InvalidationListener<IntegerProperty>() {
            @Override
            public void invalidated(IntegerProperty property) {
                // The range check keeps an index set from outside, or left over after the list
                // shrank, from reading past the list.
                if (getState() >= 0 && getState() < states.size()) {
                    ConfigStateManager.applyConfig(states.get(getState()), MultistateButton.this);
                }
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("states-order")) {
            states.clear();
            JMM.stringCollection(cfg.get("states-order"), states);
            // An empty list sets -1, so nothing is applied.
            setState(states.isEmpty() ? -1 : 0);
        }
    }

    public List<String> getStates() {
        return states;
    }

    public IntegerProperty stateProperty() {
        return state;
    }

    public int getState() {
        return state.getValue();
    }

    public void setState(int index) {
        state.setValue(index);
    }
}
