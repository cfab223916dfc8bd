// Stand-in for the ngm.uicore game engine (not in the repository): GL depth functions.
package com.bralevo.ngm.uicore.graphic.gl.enums;

public enum GLEDepthFunc {
    NEVER, LESS, EQUAL, LEQUAL, GREATER, NOTEQUAL, GEQUAL, ALWAYS
}
