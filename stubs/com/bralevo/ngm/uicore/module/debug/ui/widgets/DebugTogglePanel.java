// Stand-in for the ngm.uicore game engine (not in the repository): a collapsible debug section: a title row with an
// "enabled" toggle, and the container of its content ("content": widget configs).
package com.bralevo.ngm.uicore.module.debug.ui.widgets;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.ngm.uicore.widget.parents.VBox;
import com.bralevo.utils.binding.properties.BooleanProperty;

public class DebugTogglePanel extends VBox {
    protected final Label title = new Label();
    protected final Panel container = new VBox();
    private final EnabledToggle enabled = new EnabledToggle();

    /** The section's "enabled" switch. */
    public static class EnabledToggle extends Panel implements Toggle {
        private final BooleanProperty selected = new BooleanProperty(false);

        public BooleanProperty selectedProperty() { return selected; }

        public boolean isSelected() { return selected.getValue(); }

        public void setSelected(boolean value) { selected.setValue(value); }
    }

    public DebugTogglePanel() {
        Pane header = new Panel();
        header.addChildren(enabled, title);
        addChildren(header, container);
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("title")) title.setText(cfg.getString("title"));
        if (cfg.contains("enabled")) enabled.setSelected(cfg.getBoolean("enabled", false));
        JMNode content = cfg.get("content");
        if (JMHelper.isArray(content)) {
            for (JMNode c : JMHelper.<JMArray<JMNode>>asArray(content)) container.addChildren(Widgets.createAndSetupWidget(JMHelper.asObject(c)));
        }
    }

    public Toggle getEnabledToggle() { return enabled; }

    public Label getTitle() { return title; }

    public Panel getContainer() { return container; }

    /** Replaces the section's content. */
    public void setContent(com.bralevo.ngm.uicore.widget.Widget content) {
        container.removeChildren();
        container.addChildren(content);
    }
}
