package com.bralevo.ngm.games.common4.uacu.animation.win;

public class UACUWinAnimator {
}
