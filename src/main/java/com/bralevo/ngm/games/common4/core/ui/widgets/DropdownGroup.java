/*
 * After setup has built the children, listens to the expanded property of each direct Dropdown
 * child. When one opens, every other drop-down in the list captured at that time is collapsed.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;

import java.util.List;

/**
 * Bundle of drop-downs of which one at a time is open: opening one closes the others.
 */
public class DropdownGroup extends Panel {

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // The list is taken once, so drop-downs added later, or nested deeper, are not grouped.
        final List<Dropdown> dropdowns = getDropdowns();
        for (final Dropdown d : dropdowns) {
            d.expandedProperty().addListener(new InvalidationListener<BooleanProperty>() {
                @Override
                public void invalidated(BooleanProperty property) {
                    // Closing does nothing here. Each other.setExpanded(false) fires its own
                    // listener with false, so no loop arises.
                    if (property.getValue()) {
                        for (Dropdown other : dropdowns) {
                            if (other != d) {
                                other.setExpanded(false);
                            }
                        }
                    }
                }
            });
        }
    }

    public List<Dropdown> getDropdowns() {
        List<Dropdown> result = new java.util.ArrayList<>();
        for (com.bralevo.ngm.uicore.widget.Widget w : getChildren()) {
            if (w instanceof Dropdown) {
                result.add((Dropdown) w);
            }
        }
        return result;
    }
}
