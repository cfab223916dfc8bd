package com.bralevo.ngm.games.common4.table.roulette.ui.widget.history;

import com.bralevo.ngm.games.common4.table.roulette.model.common.DealResult;

import java.util.List;

/**
 * Shows the recent winning pockets.
 */
public interface IHistoryWidget {

    /**
     * The results to show, the oldest first.
     */
    void setResults(List<DealResult> results);

    /**
     * Shows the results again at once (after a read replaced them), without animating the newest.
     */
    void updateHistoryContent();
}
