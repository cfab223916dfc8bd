package com.bralevo.ngm.games.common4.table.roulette.ui.controller.statistics;

public interface IStatisticsController {
}
