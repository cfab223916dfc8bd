package com.bralevo.ngm.games.common4.core.ui.layout;

import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Puts the visible managed children in a column, "spacing" apart, the column centred in the parent and
 * each child centred across it.
 */
public class CenterVBoxLayout extends CenterHBoxLayout {

    @Override
    public void layout(ParentWidget parent) {
        // Same as the row, by height: starting at -spacing gives n - 1 gaps. The total is clamped
        // to 0 when nothing is placed.
        float total = -spacing;
        for (Widget c : parent.getChildren()) {
            if (placed(c)) {
                total += c.height() + spacing;
            }
        }
        float y = (parent.height() - Math.max(total, 0)) / 2;
        for (Widget c : parent.getChildren()) {
            if (placed(c)) {
                c.setPosition((parent.width() - c.width()) / 2, y);
                y += c.height() + spacing;
            }
        }
    }
}
