package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * Panel that takes the clicks on all of its area, even where it paints nothing, and keeps them from the
 * widgets behind it.
 */
public class InteractionPanel extends Panel {

    public InteractionPanel() {
        setPropagative(false);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // The whole local rectangle counts as a hit, with the right and bottom edges excluded.
        return x >= 0 && y >= 0 && x < width() && y < height();
    }
}
