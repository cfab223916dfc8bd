/*
 * Holds the symbol a feature is anticipated on and how many of it win that feature. Feature.setup
 * builds it either from a plain number, passed as the win count, or from an object, which then
 * goes through setup.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

/**
 * The symbol a feature is anticipated on and how many of it win the feature.
 */
public class SymbolAnticipationConfig implements Configurable<JMObject<JMNode>> {

    private Integer symbolId;
    /**
     * Three unless the constructor or the "win_count" key gives another count.
     */
    private int winCount = 3;

    public SymbolAnticipationConfig(Integer symbolId) {
        this.symbolId = symbolId;
    }

    public SymbolAnticipationConfig(Integer symbolId, int winCount) {
        this.symbolId = symbolId;
        this.winCount = winCount;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        // Each key falls back to the current value, so an object without it keeps what the
        // constructor set.
        symbolId = config.getInt("symbol", symbolId);
        winCount = config.getInt("win_count", winCount);
    }

    public Integer getSymbolId() {
        return symbolId;
    }

    public int getWinCount() {
        return winCount;
    }
}
