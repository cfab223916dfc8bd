package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.IWinRangeResolver;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

/**
 * Win ranges from the config's "win_ranges": an array of thresholds like "<2*tb" (or an object of
 * them by mode, "default" used here). A win of 0 is range 0; any other win is 1 + the index of the
 * first threshold it is under, or 1 + their count above them all.
 */
public class JmmWinRangeResolver implements IWinRangeResolver, Configurable<JMNode> {

    protected List<WinRange> ranges = new ArrayList<>();

    @Override
    public void setup(JMNode config) {
        if (JMHelper.isObject(config)) {
            JMObject<JMNode> byMode = JMHelper.asObject(config);
            // Only the "default" mode's ranges are read. Without them the config is not an array,
            // and the ranges stay as they were.
            config = byMode.get("default");
        }
        if (JMHelper.isArray(config)) {
            setRangesConfig(JMM.stringCollection(config, new ArrayList<String>()));
        }
    }

    public void setRangesConfig(List<String> ranges) {
        // Replaces the earlier ranges rather than adding to them.
        this.ranges = new ArrayList<>();
        for (String range : ranges) {
            this.ranges.add(new WinRange(range));
        }
    }

    @Override
    public Integer getWinRange(long win) {
        // Negative wins count as no win.
        if (win <= 0) {
            return 0;
        }
        for (int i = 0; i < ranges.size(); i++) {
            // For example, with ["<2*tb", "<10*tb"], a win of 1*tb is range 1, 5*tb is range 2 and
            // 20*tb is range 3.
            if (ranges.get(i).compare(win)) {
                return i + 1;
            }
        }
        return ranges.size() + 1;
    }
}
