// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a skeleton: its slots in draw
// order and its colour.
package com.bralevo.ngm.uicore.spine;

import java.util.ArrayList;
import java.util.List;

public class Skeleton {
    public final List<Slot> drawOrder = new ArrayList<>();
    private int color = 0xffffffff;

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }
}
