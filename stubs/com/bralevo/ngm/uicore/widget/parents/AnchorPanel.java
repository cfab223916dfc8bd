// Stand-in for the ngm.uicore game engine (not in the repository): a panel with the anchor layout.
package com.bralevo.ngm.uicore.widget.parents;

import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;

public class AnchorPanel extends Panel {
    public AnchorPanel() {
        super(new AnchorLayout());
    }
}
