package com.bralevo.ngm.games.common4.slot.ui.animation.tween;

public class IfState {
}
