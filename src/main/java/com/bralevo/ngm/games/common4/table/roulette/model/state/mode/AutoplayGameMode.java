package com.bralevo.ngm.games.common4.table.roulette.model.state.mode;

public class AutoplayGameMode {
}
