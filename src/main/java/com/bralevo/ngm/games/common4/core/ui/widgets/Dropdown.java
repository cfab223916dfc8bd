/*
 * Wires a "button" child and a "list" child, found by lookup after setup. The button toggles the
 * expanded property, and a listener on that property shows or hides the list. A change of the
 * list's index rewrites the title and collapses the list. The open state is kept in the expanded
 * property, which other code can observe, as DropdownGroup does.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

/**
 * Drop-down choice: a click on its "button" opens or closes its "list" (a select list); choosing a value
 * closes the list and shows the value in the button's "title" label (or the button itself if labeled).
 */
public class Dropdown extends Panel {

    protected final BooleanProperty expanded = new BooleanProperty();
    protected SelectList list;
    protected Widget button;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // init runs after setup has built the children. Once a list is found, later setups skip
        // init, so listeners are not added again; while no list is found, each setup calls init
        // again.
        if (list == null) {
            init();
        }
    }

    protected void init() {
        button = lookup("button");
        list = lookup("list");
        if (button != null) {
            button.setOnClick(new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    setExpanded(!isExpanded());
                }
            });
        }
        expanded.addListener(new InvalidationListener<BooleanProperty>() {
            @Override
            public void invalidated(BooleanProperty property) {
                if (list != null) {
                    list.setVisible(property.getValue());
                }
            }
        });
        if (list != null) {
            // The list is hidden at the start, because the expanded listener acts only when the
            // value changes later.
            list.setVisible(false);
            list.indexProperty().addListener(new InvalidationListener<IntegerProperty>() {
                @Override
                public void invalidated(IntegerProperty property) {
                    updateTitle();
                    setExpanded(false);
                }
            });
            updateTitle();
        }
    }

    protected void updateTitle() {
        // The title is the button itself when it is labeled, or else its "title" descendant when
        // it is a panel. Anything else leaves the text untouched.
        Widget title = button instanceof Labeled ? button : button instanceof Panel ? ((Panel) button).lookup("title") : null;
        if (title instanceof Labeled) {
            // init calls this only once a list is found. A null value shows as empty text.
            String value = list.getValue();
            ((Labeled) title).setText(value == null ? "" : value);
        }
    }

    public SelectList getList() {
        return list;
    }

    public String getValue() {
        return list == null ? null : list.getValue();
    }

    public BooleanProperty expandedProperty() {
        return expanded;
    }

    public boolean isExpanded() {
        return expanded.getValue();
    }

    public void setExpanded(boolean value) {
        expanded.setValue(value);
    }
}
