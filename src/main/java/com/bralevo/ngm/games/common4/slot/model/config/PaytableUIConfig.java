/*
 * Reads paytable presentation settings: whether wins animate, a set of named tween animations, and
 * per-payout scroll values. Scroll entries are written in configuration under keys of the form
 * symbolId|symbolCount and stored as a nested map, symbol id first and then count.
 * getScroll(IPayout) reads a value back for a payout's symbol and count.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.utils.Configurable;

import java.util.HashMap;
import java.util.Map;

public class PaytableUIConfig implements Configurable<JMObject<JMNode>> {

    private boolean animateWin;
    private Map<String, TweenAnimation> animations = new HashMap<>();
    private Map<Integer, Map<Integer, Float>> scroll;

    @Override
    public void setup(JMObject<JMNode> model) {
        // animate_win changes only when present; otherwise the earlier value stays.
        if (model.contains("animate_win")) {
            setAnimateWin(model.getBoolean("animate_win"));
        }
        if (model.contains("animations")) {
            animations.clear();
            ConfigurationParser.parseTweens(model.get("animations"), animations);
        }
        if (model.contains("scroll")) {
            // A present scroll key replaces the whole map rather than merging into it; without the
            // key, scroll stays null until set.
            scroll = new HashMap<>();
            JMObject<JMNode> scrollObject = JMHelper.asObject(model.get("scroll"));
            for (String field : scrollObject.fields()) {
                // Keys without exactly one '|' are skipped: "7|3" yields symbol 7 and count 3,
                // while "7" or "7|3|1" is ignored.
                String[] ids = field.split("\\|");
                if (ids.length != 2) {
                    continue;
                }
                Float value = scrollObject.getFloat(field);
                Integer symbolId;
                Integer symbolCount;
                // Keys with a non-numeric part, such as "wild|3", are skipped silently.
                try {
                    symbolId = Integer.parseInt(ids[0]);
                    symbolCount = Integer.parseInt(ids[1]);
                } catch (NumberFormatException e) {
                    continue;
                }
                Map<Integer, Float> symbolsMap = scroll.get(symbolId);
                if (symbolsMap == null) {
                    symbolsMap = new HashMap<>();
                    scroll.put(symbolId, symbolsMap);
                }
                symbolsMap.put(symbolCount, value);
            }
        }
    }

    public boolean isAnimateWin() {
        return animateWin;
    }

    public void setAnimateWin(boolean animateWin) {
        this.animateWin = animateWin;
    }

    public Map<String, TweenAnimation> getAnimations() {
        return animations;
    }

    public void setAnimations(Map<String, TweenAnimation> animations) {
        this.animations = animations;
    }

    public Map<Integer, Map<Integer, Float>> getScroll() {
        return scroll;
    }

    public void setScroll(Map<Integer, Map<Integer, Float>> scroll) {
        this.scroll = scroll;
    }

    /**
     * Returns null when the payout is null, when no scroll map is configured, or when the symbol
     * or count has no entry.
     */
    public Float getScroll(IPayout payout) {
        if (payout != null && scroll != null) {
            Map<Integer, Float> symbolsMap = scroll.get(payout.getSymbolId());
            if (symbolsMap != null) {
                return symbolsMap.get(payout.getSymbolCount());
            }
        }
        return null;
    }
}
