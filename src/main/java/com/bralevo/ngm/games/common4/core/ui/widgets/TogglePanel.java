/*
 * Implements Toggle with a boolean property. Each click flips it, and a listener applies the
 * config state "selected" or "normal" through ConfigStateManager when it changes. The initial
 * value can come from the "selected" config key.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.ConfigStateManager;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.concurrent.Handler;

/**
 * Panel that a click selects and unselects; it takes the config state "selected" or "normal" to match.
 */
public class TogglePanel extends Panel implements Toggle {

    protected final BooleanProperty selected = new BooleanProperty();

    public TogglePanel() {
        setOnClick(new Handler<ClickEvent>() {
            @Override
            public void handle(ClickEvent event) {
                setSelected(!isSelected());
            }
        });
        selected.addListener(new InvalidationListener<BooleanProperty>() {
            @Override
            public void invalidated(BooleanProperty property) {
                // TogglePanel.this names the panel, because inside the anonymous listener this
                // refers to the listener.
                ConfigStateManager.applyConfig(property.getValue() ? "selected" : "normal", TogglePanel.this);
            }
        });
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("selected")) {
            // Goes through setSelected, so a configured value also reaches the listener that
            // applies its config state.
            setSelected(cfg.getBoolean("selected", isSelected()));
        }
    }

    @Override
    public BooleanProperty selectedProperty() {
        return selected;
    }

    @Override
    public boolean isSelected() {
        return selected.getValue();
    }

    @Override
    public void setSelected(boolean value) {
        selected.setValue(value);
    }
}
