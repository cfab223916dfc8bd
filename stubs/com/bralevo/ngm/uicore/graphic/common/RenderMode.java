// Stand-in for the ngm.uicore game engine (not in the repository): how a widget's drawing is cached.
package com.bralevo.ngm.uicore.graphic.common;

public enum RenderMode {
    NONE, AUTO, ALWAYS
}
