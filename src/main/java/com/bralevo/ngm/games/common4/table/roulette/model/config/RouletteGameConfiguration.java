package com.bralevo.ngm.games.common4.table.roulette.model.config;

import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;

/**
 * A roulette game's configuration: besides the common one, its table, how many results the history
 * keeps and the timings of its flow.
 */
public class RouletteGameConfiguration extends GameConfiguration {

    /**
     * The history keeps at most 10 results unless this is set otherwise.
     */
    private int maxHistorySize = 10;
    /**
     * Starts as the single-zero table. The setter replaces the whole table, and nothing is merged.
     */
    private TableConfig tableConfig = TableConfig.european();
    /**
     * Default timings: a 500 ms hold and 100 ms between buttons.
     */
    private GameFlowConfig gameFlowConfig = new GameFlowConfig();

    public int getMaxHistorySize() {
        return maxHistorySize;
    }

    public void setMaxHistorySize(int maxHistorySize) {
        this.maxHistorySize = maxHistorySize;
    }

    public TableConfig getTableConfig() {
        return tableConfig;
    }

    public void setTableConfig(TableConfig tableConfig) {
        this.tableConfig = tableConfig;
    }

    public GameFlowConfig getGameFlowConfig() {
        return gameFlowConfig;
    }

    public void setGameFlowConfig(GameFlowConfig gameFlowConfig) {
        this.gameFlowConfig = gameFlowConfig;
    }
}
