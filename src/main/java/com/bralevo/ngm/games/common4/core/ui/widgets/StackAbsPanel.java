package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.widget.layouts.StackLayout;

/**
 * Absolute-position panel that stacks its children over each other.
 */
public class StackAbsPanel extends AbsolutePosPanel {

    public StackAbsPanel() {
        // The stack layout is fixed at construction, and each panel gets its own instance of it.
        super(new StackLayout());
    }
}
