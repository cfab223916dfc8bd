package com.bralevo.ngm.games.common4.uacu.ui.widgets;

public class MultiOffsetedPayline {
}
