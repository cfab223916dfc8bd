package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.ConfigStateManager;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.events.interaction.InteractionEvent;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.ImageToggle;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling table of text rows, one of which can be selected by a click. Rows are built from "row" (a panel
 * config, a plain panel by default) with one label per cell; the selected row takes the config state
 * "selected", the others "normal".
 */
public class SelectTable extends ScrollPanel {

    protected JMObject<JMNode> rowConfig;
    protected final List<Widget> rows = new ArrayList<>();
    protected final IntegerProperty selectedIndex = new IntegerProperty(-1);

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("row")) {
            rowConfig = JMM.toObject(cfg.get("row"));
        }
    }

    public void setData(List<List<String>> data) {
        // The selection is cleared while the old rows still exist, so they go back to "normal" and
        // the index becomes -1.
        setSelectedIndex(-1);
        rows.clear();
        content.removeChildren();
        for (int i = 0; i < data.size(); i++) {
            // Each row is a fresh widget built from the row config, and that config must build a
            // Panel.
            Panel row = rowConfig == null ? new Panel() : (Panel) Widgets.createAndSetupWidget(rowConfig);
            // A row id is the table id, a dot and the row index, for example "scores.3".
            row.setId(getId() + "." + i);
            for (String cell : data.get(i)) {
                Label label = new Label();
                label.setText(cell);
                row.addChildren(label);
            }
            // The index is copied to a final local so that each click handler keeps its own row
            // index.
            final int index = i;
            row.setOnClick(new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    setSelectedIndex(index);
                }
            });
            rows.add(row);
        }
        // All the rows are added to the content together, after the loop.
        content.addChildren(rows);
    }

    public List<Widget> getRows() {
        return rows;
    }

    public IntegerProperty selectedIndexProperty() {
        return selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex.getValue();
    }

    /**
     * An index out of the rows clears the selection.
     */
    public void setSelectedIndex(int index) {
        // For example, with 5 rows both 5 and -2 become -1.
        int value = index >= 0 && index < rows.size() ? index : -1;
        for (int i = 0; i < rows.size(); i++) {
            // Every row is restyled, so the previous selection is reset without having to track
            // it.
            ConfigStateManager.applyConfig(i == value ? "selected" : "normal", rows.get(i));
        }
        // The index is set after the rows are styled, so its listeners see the rows already in
        // their new states.
        selectedIndex.setValue(value);
    }

    /**
     * A row that is a toggle: a press and release on it selects it, unless the gesture was canceled
     * (dragged away, say) before it ended.
     */
    public static class Row extends ImageToggle {

        private boolean canceled;

        @Override
        public void onInteractionStart(InteractionEvent event) {
            // The flag is reset at every start, so a cancel from an earlier gesture does not block
            // this one.
            canceled = false;
            super.onInteractionStart(event);
        }

        @Override
        public void onInteractionCancel() {
            canceled = true;
            super.onInteractionCancel();
        }

        @Override
        public void onInteractionEnd(InteractionEvent event) {
            // The toggle's own handling runs first. The click follows only if the gesture was not
            // canceled.
            super.onInteractionEnd(event);
            if (!canceled) {
                click();
            }
            // The flag is cleared ready for the next gesture.
            canceled = false;
        }
    }
}
