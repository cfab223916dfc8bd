package com.bralevo.ngm.games.common4.uacu.ui.widgets;

import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.CascadeReel;

/**
 * The cascade reel of UACU games ("cascade-reel").
 */
public class UACUCascadeReel extends CascadeReel {
}
