/*
 * Makes a panel whose children are placed by an AnchorExLayout, handed to the Panel constructor
 * when the panel is created.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.layout.AnchorExLayout;
import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * Panel with the anchor-ex layout.
 */
public class AnchorExPanel extends Panel {

    public AnchorExPanel() {
        super(new AnchorExLayout());
    }
}
