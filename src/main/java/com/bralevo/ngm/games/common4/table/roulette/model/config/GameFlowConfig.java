package com.bralevo.ngm.games.common4.table.roulette.model.config;

public class GameFlowConfig {
}
