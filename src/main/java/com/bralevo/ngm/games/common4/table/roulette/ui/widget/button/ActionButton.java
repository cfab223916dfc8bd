package com.bralevo.ngm.games.common4.table.roulette.ui.widget.button;

public class ActionButton {
}
