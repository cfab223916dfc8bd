package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

public class CascadeReel {
}
