// Stand-in for the ngm.uicore game engine (not in the repository): deferred drawing handed to a G2D.
package com.bralevo.ngm.uicore.graphic.common;

import com.bralevo.ngm.uicore.graphic.G2D;

public interface DrawTask {
    void paint(G2D g);
}
