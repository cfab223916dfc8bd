package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * Panel which draws background ignoring root panel transformations.
 */
public class OverlayPanel extends Panel {
    
    @Override
    protected void paintBackground(G2D g, Background bg) {
        // ignore any transformations (of root widget) in simple way
        g.save().transform().setIdentity();
        // draw background
        super.paintBackground(g, bg);
        // restore previous transformations
        g.restore();
    }
    
}
