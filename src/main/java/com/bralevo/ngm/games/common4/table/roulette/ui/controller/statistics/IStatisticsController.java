package com.bralevo.ngm.games.common4.table.roulette.ui.controller.statistics;

import com.bralevo.ngm.games.common4.table.roulette.model.common.DealResult;

/**
 * Keeps the results of the recent deals.
 */
public interface IStatisticsController {

    /**
     * Takes the result of one more deal.
     */
    void addDealResult(DealResult dealResult);
}
