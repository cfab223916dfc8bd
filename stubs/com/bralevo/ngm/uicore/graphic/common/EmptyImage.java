// Stand-in for the ngm.uicore game engine (not in the repository): the image of a slice that has none.
package com.bralevo.ngm.uicore.graphic.common;

public abstract class EmptyImage implements playn.core.Image {
}
