/*
 * Paint processor that draws one stored background over whichever widget it is given. The
 * background spans from 0,0 to that widget's current width and height, so at each paint it follows
 * any resize.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.PaintProcessor;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Paints a background over a widget, for example to dim it.
 */
public class BackgroundOverlay implements PaintProcessor {

    private final Background background;

    public BackgroundOverlay(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    @Override
    public void paint(G2D g, Widget widget) {
        background.paint(g, 0, 0, widget.width(), widget.height());
    }
}
