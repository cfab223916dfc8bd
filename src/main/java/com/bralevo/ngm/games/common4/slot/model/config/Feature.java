package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

/**
 * A game feature from the "features" section, by its key: whether the game supports it, the
 * symbol that triggers it and how its mode behaves.
 */
public class Feature implements Configurable<JMObject<JMNode>> {

    protected String name;
    protected Integer symbol;
    /**
     * Supported unless the config says otherwise. The other flags default to false.
     */
    protected boolean supported = true;
    protected boolean freezeBalance;
    protected boolean autoStart;
    protected boolean retriggerEnabled;
    protected String mode;
    /**
     * Stays null when the config has no "anticipation" value.
     */
    protected SymbolAnticipationConfig anticipation;

    @Override
    public void setup(JMObject<JMNode> config) {
        name = config.getString("name", name);
        // Read before "anticipation" below, which takes this symbol as its default.
        symbol = config.getInt("symbol", symbol);
        supported = config.getBoolean("supported", supported);
        freezeBalance = config.getBoolean("freeze_balance", freezeBalance);
        autoStart = config.getBoolean("auto_start", autoStart);
        retriggerEnabled = config.getBoolean("retrigger", retriggerEnabled);
        mode = config.getString("mode", mode);
        // "anticipation": the symbol count that wins the feature, or an object with it
        JMNode ant = config.get("anticipation");
        if (!JMHelper.isNull(ant)) {
            // A number builds the config with that win count. An object starts from the default
            // count of 3 and then reads its own keys, which may also replace the symbol.
            anticipation = JMHelper.isObject(ant) ? new SymbolAnticipationConfig(symbol)
                    : new SymbolAnticipationConfig(symbol, JMHelper.asValue(ant).asInt());
            if (JMHelper.isObject(ant)) {
                anticipation.setup(JMHelper.asObject(ant));
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSymbol() {
        return symbol;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isFreezeBalance() {
        return freezeBalance;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isRetriggerEnabled() {
        return retriggerEnabled;
    }

    /**
     * The key of the mode the feature runs in (Features.getModeProvider()).
     */
    public String getMode() {
        return mode;
    }

    public SymbolAnticipationConfig getAnticipation() {
        return anticipation;
    }
}
