package com.bralevo.ngm.games.common4.table.roulette.model.state;

public class RouletteGameState {
}
