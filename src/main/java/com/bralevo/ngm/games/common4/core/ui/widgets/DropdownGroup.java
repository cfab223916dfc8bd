package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdowns of which one at most is open ("dropdown-group"): opening one closes the others.
 */
public class DropdownGroup extends Panel {

    protected final List<Dropdown> dropdowns = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        for (Widget child : getChildren()) {
            if (child instanceof Dropdown) {
                final Dropdown dropdown = (Dropdown) child;
                dropdowns.add(dropdown);
                dropdown.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        for (Dropdown other : dropdowns) {
                            if (other != dropdown) {
                                other.setOpen(false);
                            }
                        }
                    }
                });
            }
        }
    }
}
