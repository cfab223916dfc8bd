package com.bralevo.ngm.games.common4.table.roulette.ui.stage.view;

public class BaseRouletteView {
}
