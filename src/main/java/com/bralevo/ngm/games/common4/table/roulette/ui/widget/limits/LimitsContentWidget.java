/*
 * Scrollable table of limit rows, each with a selectable image toggle behind it; only one toggle
 * can be selected at a time. `setData` builds rows from config, fills their value labels from the
 * cell lists, and pairs each row with a toggle in a fresh group. Row indexes map to the `toggles`
 * list. When the content fits and does not need scrolling, a position listener and
 * `layoutChildren` both hold it at `calculateStartPoint()`. Rows cancel their toggle action when
 * the table's last interaction moved farther than the click radius.
 */
package com.bralevo.ngm.games.common4.table.roulette.ui.widget.limits;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.widgets.SelectTable;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.common.ToggleGroup;
import com.bralevo.ngm.uicore.events.interaction.InteractionEvent;
import com.bralevo.ngm.uicore.events.manager.gestures.ClickGestureRecognizer;
import com.bralevo.ngm.uicore.project.Device;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.ImageToggle;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.Observable;
import com.bralevo.utils.binding.listeners.InvalidationListener;

import java.util.ArrayList;
import java.util.List;

public class LimitsContentWidget extends ScrollSelectTable {

    protected final LabelSorter labelSorter = createLabelSorter();
    protected final List<Toggle> toggles = new ArrayList<>();
    protected JMObject<JMNode> toggleCfg;
    protected InvalidationListener contentPosListener;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // Takes the "toggle" sub-config, falling back to the value already held when the key is
        // absent.
        toggleCfg = JMM.toObject(cfg.get("toggle", toggleCfg));
        addContentPosHandler();
    }

    @Override
    public void setSelectedIndex(int index) {
        // Any index outside the toggle list clears the selection instead of failing.
        if (index >= 0 && index < toggles.size()) {
            toggleGroup.selectToggle(toggles.get(index));
        } else {
            toggleGroup.selectToggle(null);
        }
    }

    @Override
    public int getSelectedIndex() {
        // Gives -1 when nothing is selected.
        return toggles.indexOf(toggleGroup.getSelectedToggle());
    }

    @Override
    public void setData(List<List<String>> data) {

        content.removeChildren();

        // A new group per call drops all ties to the toggles of the previous data set.
        toggleGroup = new ToggleGroup();
        toggles.clear();
        if (data == null) {
            return;
        }

        int i = 0;
        Panel row;
        ImageToggle toggle;

        for (List<String> cells : data) {
            row = createRow(cells, rowCfg);
            toggle = createToggle(toggleGroup, toggleCfg);
            row.addChildren(toggle);
            // Sent to the back so the row's labels are drawn over its toggle.
            toggle.sendToBack();
            toggle.setGroupId("toggle_" + i);
            toggles.add(toggle);
            content.addChildren(row);
            i++;
        }

        //toggles must be selected from first element
        if (!toggles.isEmpty()) {
            toggles.get(0).setSelected(true);
        }
        updateContentRatio();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Skipped while the content has zero width, that is before it has been laid out.
        if (!isScrollable() && content.width() > 0) {
            content.setPosition(calculateStartPoint());
        }
    }

    protected boolean isScrollable() {
        // The ternary binds after `&&`, so the test is: portrait on a phone compares heights;
        // every other case compares widths.
        return !Stage.orientation().isLandscape() && Device.getInfo().isPhone() ? height() < content.height() : width() < content.width();
    }

    protected ImageToggle createToggle(ToggleGroup group, JMObject<JMNode> cfg) {
        ImageToggle toggle = new LimitsRow();
        toggle.setup(cfg);
        toggle.setToggleGroup(group);
        return toggle;
    }

    /**
     * Consumes cells from the front of the caller's list, one per child whose id contains "value",
     * in child order. The passed list is therefore shortened.
     */
    protected Panel createRow(List<String> cells, JMObject<JMNode> rowCfg) {
        Panel panel = (Panel) Widgets.createAndSetupWidget(rowCfg);
        for (Widget widget : panel.getChildren()) {
            String widgetId = widget.getId();
            if (widgetId != null && widgetId.contains("value")) {
                String text = cells.remove(0);
                ((Labeled) widget).setText(text);
            }
        }
        afterRowWidgetCreated(panel);
        return panel;
    }

    protected void afterRowWidgetCreated(Panel panel) {
        for (Labeled labeled : labelSorter.sortLongTextFirst(panel)) {
            labeled.bringToFront();
        }
    }

    /**
     * Any move of the content while it fits snaps it back to the start point, so it cannot be
     * dragged away.
     */
    protected void addContentPosHandler() {
        contentPosListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (!isScrollable()) {
                    content.setPosition(calculateStartPoint());
                }
            }
        };
        content.posProperty().addListener(contentPosListener);
    }

    /**
     * Detaches the listener so the destroyed widget no longer reacts to content moves.
     */
    @Override
    public void destroy() {
        super.destroy();
        content.posProperty().removeListener(contentPosListener);
        contentPosListener = null;
    }

    protected LabelSorter createLabelSorter() {
        return new LabelSorter();
    }

    protected class LimitsRow extends SelectTable.Row {

        private int toggleRadius;

        @Override
        public void setup(JMObject<JMNode> cfg) {
            super.setup(cfg);
            toggleRadius = ClickGestureRecognizer.getInstance().getClickRadius();
        }

        /**
         * Cancelling before calling super stops a drag or scroll from toggling the row. For
         * example, with a radius of 10, a distance of (12, 3) exceeds it on x and cancels, while
         * (4, -6) lets the toggle act.
         */
        @Override
        public void onInteractionEnd(InteractionEvent event) {
            if (skipToggleAction(LimitsContentWidget.this.getLastInteractionDistance())) {
                onInteractionCancel();
            }
            super.onInteractionEnd(event);
        }

        protected boolean skipToggleAction(IPoint2D point) {
            return Math.abs(point.x()) > toggleRadius  || Math.abs(point.y()) > toggleRadius;
        }

    }

}
