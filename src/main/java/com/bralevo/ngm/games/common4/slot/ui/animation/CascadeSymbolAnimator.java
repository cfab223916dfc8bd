package com.bralevo.ngm.games.common4.slot.ui.animation;

/**
 * The symbol animator of cascade reels (SlotGameModule pairs it with CascadeReelsController).
 */
public class CascadeSymbolAnimator extends SymbolAnimator {
}
