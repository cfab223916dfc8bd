package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

public class Winlines {
}
