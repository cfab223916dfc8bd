// Stand-in for the ngm.uicore game engine (not in the repository): GL extensions.
package com.bralevo.ngm.uicore.graphic.gl.enums;

public enum GLExtension {
    STANDARD_DERIVATIVES, DEPTH_TEXTURE, VERTEX_ARRAY_OBJECT
}
