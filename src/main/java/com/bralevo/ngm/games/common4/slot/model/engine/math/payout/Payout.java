/*
 * Describes one payout rule: the symbol, how many of it are needed, the multiplier, whether it
 * pays on the line or the total bet, and the rule kind. It is built either through the
 * constructors or from a config object through setup. Two payouts count as equal when their symbol
 * id and count match.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

public class Payout implements IPayout, Configurable<JMObject<JMNode>> {

    protected int symbolId;
    protected int symbolCount;
    protected float multiplier;
    protected Type type;
    protected Rule rule;

    public Payout() {
        // nothing to do
    }

    public Payout(int symbolId, int symbolCount, float multiplier, Type type) {
        // Leaves rule null, whereas setup always fills it from config.
        this(symbolId, symbolCount, multiplier, type, null);
    }

    public Payout(int symbolId, int symbolCount, float multiplier, Type type, Rule rule) {
        this.symbolId = symbolId;
        this.symbolCount = symbolCount;
        this.multiplier = multiplier;
        this.type = type;
        this.rule = rule;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        symbolId = config.getInt("symbol");
        symbolCount = config.getInt("quantity");
        multiplier = config.getFloat("multiplier");
        rule = JMM.enumVal(config.getValue("rule"), Rule.class, Rule.PATH);
        // An explicit type takes precedence; without one, the type follows the rule. For example,
        // a PATH rule pays on LINE_BET and any other rule pays on TOTAL_BET.
        if (config.contains("type")) {
            type = JMM.enumVal(config.getValue("type"), Type.class, Type.LINE_BET);
        } else {
            type = rule == Rule.PATH ? Type.LINE_BET : Type.TOTAL_BET;
        }
    }

    @Override
    public int getSymbolId() {
        return symbolId;
    }

    @Override
    public int getSymbolCount() {
        return symbolCount;
    }

    @Override
    public float getMultiplier() {
        return multiplier;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public Rule getRule() {
        return rule;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Payout) {
            Payout other = (Payout) obj;
            if (this.getSymbolId() != other.getSymbolId()) {
                return false;
            } else {
                if (this.getSymbolCount() != other.getSymbolCount()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
