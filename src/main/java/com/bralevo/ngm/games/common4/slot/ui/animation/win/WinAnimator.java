package com.bralevo.ngm.games.common4.slot.ui.animation.win;

public class WinAnimator {
}
