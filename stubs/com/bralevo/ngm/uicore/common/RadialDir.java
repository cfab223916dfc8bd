// Stand-in for the ngm.uicore game engine (not in the repository): rotation direction.
package com.bralevo.ngm.uicore.common;

public enum RadialDir {
    CLOCKWISE, COUNTERCLOCKWISE
}
