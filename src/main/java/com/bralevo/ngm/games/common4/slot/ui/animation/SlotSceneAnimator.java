package com.bralevo.ngm.games.common4.slot.ui.animation;

public class SlotSceneAnimator {
}
