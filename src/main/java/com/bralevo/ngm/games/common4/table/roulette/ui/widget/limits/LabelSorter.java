package com.bralevo.ngm.games.common4.table.roulette.ui.widget.limits;

import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders a row's labels by the length of their text.
 */
public class LabelSorter {

    /**
     * The labels among the panel's children, the longest text first (of equal lengths, in child
     * order); a label without text counts as empty.
     */
    public List<Labeled> sortLongTextFirst(ParentWidget panel) {
        // Only direct children are looked at; the labels go into a new list.
        List<Labeled> labels = new ArrayList<>();
        for (Widget child : panel.getChildren()) {
            if (child instanceof Labeled) {
                labels.add((Labeled) child);
            }
        }
        // Collections.sort is stable, which keeps labels of equal length in child order.
        Collections.sort(labels, new Comparator<Labeled>() {
            @Override
            public int compare(Labeled a, Labeled b) {
                // b before a gives the longest first.
                return Integer.compare(length(b), length(a));
            }
        });
        return labels;
    }

    private static int length(Labeled label) {
        // getText() is called again rather than kept, so the length is read from the label's
        // current text.
        return label.getText() == null ? 0 : label.getText().length();
    }
}
