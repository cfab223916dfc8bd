package com.bralevo.ngm.games.common4.table.roulette.ui.widget.limits;

public class ScrollSelectTable {
}
