// Stand-in for the ngm.uicore game engine (not in the repository): the shape a widget is hit in: the opaque part of a slice.
package com.bralevo.ngm.uicore.common;

import com.bralevo.ngm.uicore.resources.Slice;

public class HitMask {
    private final Slice slice;

    public HitMask(Slice slice) {
        this.slice = slice;
    }

    public Slice getSlice() { return slice; }
}
