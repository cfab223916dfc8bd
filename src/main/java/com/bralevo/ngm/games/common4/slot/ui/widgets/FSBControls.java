/*
 * Sets the text of the free spins bonus labels by control, looking up on each call the child whose
 * id the Control constant holds.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.widgets.ExpandingPanel;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;

/**
 * The controls shown during the free spins bonus; its elements are labels by id.
 */
public class FSBControls extends ExpandingPanel {

    public enum Control {
        COUNTER("counter"),
        WIN("win");

        private final String id;

        Control(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public void setText(Control control, String text) {
        Widget w = lookup(control.getId());
        // An absent or non-Labeled child is skipped without error.
        if (w instanceof Labeled) {
            ((Labeled) w).setText(text);
        }
    }
}
