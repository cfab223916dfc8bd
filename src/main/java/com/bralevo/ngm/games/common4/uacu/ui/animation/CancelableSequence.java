package com.bralevo.ngm.games.common4.uacu.ui.animation;

public class CancelableSequence {
}
