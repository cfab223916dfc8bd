/*
 * Shows one item widget per string value inside the panel's content and keeps one selected index,
 * or -1 when nothing is selected. setup reads the item config and the value list, and setValues
 * replaces the values and rebuilds the items through invalidateValues. Items are taken from a pool
 * before new ones are created from the item config, and old items go back to the pool on each
 * rebuild. Clicking an item sets the index, and the index property's change hook restyles the old
 * and new items before listeners are notified.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.ConfigStateManager;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Widget binds items with values and selects one value at a time.
 * Use values to dynamically create items.
 */
public class SelectList extends ScrollPanel {

    /**
     * Items config
     */
    protected JMObject<JMNode> cfgItem;

    /**
     * Items pool
     */
    protected Stack<Widget> itemsPool = new Stack<>();

    /**
     * Values
     */
    protected List<String> values = new ArrayList<>();

    /**
     * Items
     */
    protected List<Widget> items = new ArrayList<>();


    public SelectList() {
        super();
        setClipped(true);
    }

    /**
     * Useful config properties:
     * <ul>
     * <li/>item          - configuration for items for each value
     * <li/>values        - textual value for each item. Number of values determine number of items.
     * </ul>
     */
    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // The item config is read before the values because setValues builds the items at once,
        // and any new item is created from cfgItem.
        if (cfg.contains("item")) {
            cfgItem = JMM.toObject(cfg.get("item"));
        }
        if (cfg.contains("values")) {
            setValues(JMM.stringCollection(cfg.get("values"), new ArrayList<String>()));
        }
    }

    /**
     * Receive and apply values
     */
    public void setValues(Collection<String> values) {
        this.values.clear();
        this.values.addAll(values);
        // Rebuilds straight away, so a non-empty list ends with index 0 selected and an empty one
        // with -1.
        invalidateValues();
    }

    public Collection<String> getValues() {
        return Collections.unmodifiableCollection(values);
    }


    /**
     * Init and display items
     */
    public void invalidateValues() {
        // Clearing the selection first, while items still holds the old widgets, lets fireChange
        // deselect the old item through items.get(oi); after items.clear() that lookup would have
        // no element to use.
        setIndex(-1);
        for (final Widget item : items) {
            // The pooled widget must lose its click handler, or a later click on it would still
            // call setIndex with its old position.
            item.setOnClick(null);
            releaseItem(item);
        }
        items.clear();
        content.removeChildren();

        if (values.isEmpty()) {
            return;
        }

        for (int i = 0; i < values.size(); i++) {
            final Widget item = retrieveItem();
            // Ids combine the list id and the position, e.g. list id "menu" gives "menu.0",
            // "menu.1".
            item.setId(getId() + "." + i);
            setItemTitle(item, values.get(i));
            // A final copy of the loop counter is needed for the anonymous handler to capture it.
            final int index = i;
            item.setOnClick(new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    setIndex(index);
                }
            });
            items.add(item);
        }

        content.addChildren(items);
        // Selects the first value; the change hook marks item 0 as selected.
        setIndex(0);
    }


    protected Widget retrieveItem() {
        // The pool is a stack, so the most recently released widget is reused first.
        return itemsPool.isEmpty() ? createItem() : itemsPool.pop();
    }

    protected void releaseItem(Widget item) {
        itemsPool.push(item);
    }

    protected Widget createItem() {
        return Widgets.createAndSetupWidget(cfgItem);
    }

    /**
     * Apply item title depending on the item type
     */
    protected void setItemTitle(Widget item, String value) {
        // The text goes to the item itself when it is Labeled, otherwise to a Labeled child found
        // with lookup("title") in a ParentWidget; in any other case the value is not shown.
        Labeled labeled = null;
        if (item instanceof Labeled) {
            labeled = (Labeled) item;
        } else if (item instanceof ParentWidget) {
            ParentWidget parent = (ParentWidget) item;
            Widget title = (Widget) parent.lookup("title");
            labeled = title != null && title instanceof Labeled ? (Labeled) title : null;
        }
        if (labeled != null) {
            labeled.setText(value);
        }
    }

    /**
     * Apply item selection, suitable for all types of {@link Toggle} widgets
     */
    protected void setItemSelected(Widget item, boolean selected) {
        // The state config is applied to every widget, and only Toggle widgets also get their
        // selected flag set.
        ConfigStateManager.applyConfig(selected ? "selected" : "normal", item);
        if (item instanceof Toggle) {
            ((Toggle) item).setSelected(selected);
        }
    }


    // ------------ INDEX ---------------

    /**
     * Index of currently selected value
     */
    protected IntegerProperty index = new IntegerProperty(-1) {

        // Both indices must be -1 or a valid position in items, since any other value goes
        // straight to items.get.
        @Override
        protected void fireChange(Number old, Number value) {
            int oi = old.intValue();
            int vi = value.intValue();

            if (oi != -1) {
                setItemSelected(items.get(oi), false);
            }
            if (vi != -1) {
                setItemSelected(items.get(vi), true);
            }

            // Listeners are notified only after both items are restyled, so they see the new
            // selection already drawn.
            super.fireChange(old, value);
        }
    };

    /**
     * Index of currently selected value
     */
    public IntegerProperty indexProperty() {
        return index;
    }

    public int getIndex() {
        return indexProperty().getValue();
    }

    public void setIndex(int index) {
        indexProperty().setValue(index);
    }

    public String getValue() {
        int i = getIndex();
        // Gives null for -1 and for an index past the end of values.
        return i >= 0 && i < values.size() ? values.get(i) : null;
    }

    public void setValue(String value) {
        // A value not in the list gives indexOf -1, which clears the selection.
        setIndex(values.indexOf(value));
    }

    // ------------ INDEX ---------------

}
