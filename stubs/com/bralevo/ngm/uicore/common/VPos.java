// Stand-in for the ngm.uicore game engine (not in the repository): vertical alignment.
package com.bralevo.ngm.uicore.common;

public enum VPos {
    TOP, CENTER, BOTTOM;

    /** Offset of content of the given size inside the given space. */
    public float offset(float space, float size) {
        return this == TOP ? 0 : this == CENTER ? (space - size) / 2f : space - size;
    }
}
