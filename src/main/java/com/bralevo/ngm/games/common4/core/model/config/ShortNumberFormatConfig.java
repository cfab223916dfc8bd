package com.bralevo.ngm.games.common4.core.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * How amounts are shortened ("short_number_format"): amounts longer than allowed_length digits are cut to
 * the largest step of shortcuts ({"3": "K", "6": "M"}) they exceed, keeping fract_length digits.
 */
public class ShortNumberFormatConfig implements Configurable<JMObject<JMNode>> {

    private int allowedLength = 7;
    private int fractLength = 2;
    /**
     * Largest step first, so the first step an amount exceeds is the biggest one that fits.
     */
    private final Map<Integer, String> shortcuts = new TreeMap<>(Collections.reverseOrder());

    /**
     * Defaults are thousands, millions and billions. A "shortcuts" block in setup replaces all of
     * them and never merges with them.
     */
    public ShortNumberFormatConfig() {
        shortcuts.put(3, "K");
        shortcuts.put(6, "M");
        shortcuts.put(9, "B");
    }

    /**
     * A missing block (null) keeps the defaults.
     */
    @Override
    public void setup(JMObject<JMNode> config) {
        if (config == null) {
            return;
        }
        // Keys that are absent keep the current values, so a partial block keeps the defaults 7
        // and 2.
        allowedLength = config.getInt("allowed_length", allowedLength);
        fractLength = config.getInt("fract_length", fractLength);
        if (config.isObject("shortcuts")) {
            // The block replaces the steps wholly, so an empty block leaves no steps at all.
            shortcuts.clear();
            JMObject<JMNode> items = JMHelper.asObject(config.get("shortcuts"));
            for (String step : items.fields()) {
                // A key that is not a whole number makes Integer.valueOf throw
                // NumberFormatException, after the old steps are already cleared.
                shortcuts.put(Integer.valueOf(step), items.getString(step));
            }
        }
    }

    public int getAllowedLength() {
        return allowedLength;
    }

    public int getFractLength() {
        return fractLength;
    }

    public Map<Integer, String> getShortcuts() {
        return shortcuts;
    }
}
