package com.bralevo.ngm.games.common4.table.roulette.project;

public class RouletteGame {
}
