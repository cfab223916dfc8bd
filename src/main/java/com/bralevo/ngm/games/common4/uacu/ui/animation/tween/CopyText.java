package com.bralevo.ngm.games.common4.uacu.ui.animation.tween;

public class CopyText {
}
