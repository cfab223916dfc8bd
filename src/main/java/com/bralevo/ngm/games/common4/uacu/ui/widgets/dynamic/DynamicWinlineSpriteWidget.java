package com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic;

/**
 * A dynamic win line whose images are the frames of a sprite ("dynamic-winline-sprite").
 */
public class DynamicWinlineSpriteWidget extends DynamicWinlineImageWidget {
}
