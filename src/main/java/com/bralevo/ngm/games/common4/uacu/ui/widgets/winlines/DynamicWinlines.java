package com.bralevo.ngm.games.common4.uacu.ui.widgets.winlines;

public class DynamicWinlines {
}
