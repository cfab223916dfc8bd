// Stand-in for the ngm.uicore game engine (not in the repository): paints over a widget after it is painted.
package com.bralevo.ngm.uicore.widget;

import com.bralevo.ngm.uicore.graphic.G2D;

public interface PaintProcessor {
    void paint(G2D g, Widget widget);
}
