// Stand-in for the ngm.uicore game engine (not in the repository): horizontal alignment.
package com.bralevo.ngm.uicore.common;

public enum HPos {
    LEFT, CENTER, RIGHT;

    /** Offset of content of the given size inside the given space. */
    public float offset(float space, float size) {
        return this == LEFT ? 0 : this == CENTER ? (space - size) / 2f : space - size;
    }
}
