/*
 * Makes a panel whose children are placed by an AttachToEdgeLayout, handed to the Panel
 * constructor when the panel is created.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.layout.AttachToEdgeLayout;
import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * Panel with the attach-to-edge layout.
 */
public class AttachToEdgePanel extends Panel {

    public AttachToEdgePanel() {
        super(new AttachToEdgeLayout());
    }
}
