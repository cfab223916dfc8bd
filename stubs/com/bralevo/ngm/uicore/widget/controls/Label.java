// Stand-in for the ngm.uicore game engine (not in the repository): a text.
package com.bralevo.ngm.uicore.widget.controls;

public class Label extends Labeled {

    private boolean nowrap;

    public void setNowrap(boolean nowrap) { this.nowrap = nowrap; }

    public boolean isNowrap() { return nowrap; }
}
