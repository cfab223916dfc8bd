// Stand-in for the ngm.uicore game engine (not in the repository): a layer of a background.
package com.bralevo.ngm.uicore.graphic.fill;

public interface FillPattern {
}
