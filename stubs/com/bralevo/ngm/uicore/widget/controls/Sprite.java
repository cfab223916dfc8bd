// Stand-in for the ngm.uicore game engine (not in the repository): a widget playing the frames of an image sequence.
package com.bralevo.ngm.uicore.widget.controls;

import com.bralevo.ngm.uicore.widget.Widget;

public class Sprite extends Widget {
    private boolean ready = true;

    public boolean isReady() { return ready; }

    public void setReady(boolean ready) { this.ready = ready; }
}
