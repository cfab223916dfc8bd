package com.bralevo.ngm.games.common4.table.roulette.model.common;

public class PocketColor {
}
