package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

/**
 * A dropdown ("dropdown"): its "selected" label shows the chosen item; a click on it opens the
 * "list" of items, a click on an item chooses it and closes the list.
 */
public class Dropdown extends Panel {

    protected final IntegerProperty selectedIndex = new IntegerProperty(-1);
    protected Panel list;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        list = lookup("list");
        Widget selected = lookup("selected");
        if (selected != null) {
            selected.setOnClick(new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    setOpen(!isOpen());
                }
            });
        }
        if (list != null) {
            for (int i = 0; i < list.getChildren().size(); i++) {
                final int index = i;
                list.getChildren().get(i).setOnClick(new Handler<ClickEvent>() {
                    @Override
                    public void handle(ClickEvent event) {
                        select(index);
                        setOpen(false);
                    }
                });
            }
            list.setVisible(false);
        }
        select(config.getInt("selected", 0));
    }

    public IntegerProperty selectedIndexProperty() {
        return selectedIndex;
    }

    public void select(int index) {
        if (list == null || index < 0 || index >= list.getChildren().size()) {
            return;
        }
        selectedIndex.setValue(index);
        Widget item = list.getChildren().get(index);
        Widget selected = lookup("selected");
        if (item instanceof Labeled && selected instanceof Labeled) {
            ((Labeled) selected).setText(((Labeled) item).getText());
        }
    }

    public boolean isOpen() {
        return list != null && list.isVisible(false);
    }

    public void setOpen(boolean open) {
        if (list != null) {
            list.setVisible(open);
        }
    }
}
