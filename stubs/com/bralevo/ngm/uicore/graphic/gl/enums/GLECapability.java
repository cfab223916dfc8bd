// Stand-in for the ngm.uicore game engine (not in the repository): GL capabilities (glEnable).
package com.bralevo.ngm.uicore.graphic.gl.enums;

public enum GLECapability {
    BLEND, CULL_FACE, DEPTH_TEST, SCISSOR_TEST, STENCIL_TEST
}
