/*
 * Sets the text of the bottom panel's labels by element. Each Element constant holds the id of a
 * child widget, and that child is looked up on each call.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * The panel under the reels with the game's values; its elements are labels by id.
 */
public class BottomPanel extends Panel {

    public enum Element {
        BALANCE("balance"),
        TOTAL_BET("total_bet"),
        WIN("win"),
        FSB_SPINS_LEFT("fsb.spins_left"),
        FSB_WIN_VALUE("fsb.win_value");

        private final String id;

        Element(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public void setText(Element element, String text) {
        Widget w = lookup(element.getId());
        // An absent or non-Labeled child is skipped, so the call does nothing for an element a
        // layout lacks.
        if (w instanceof Labeled) {
            ((Labeled) w).setText(text);
        }
    }
}
