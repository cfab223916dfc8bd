/*
 * Static helpers for slot games: choosing configuration by the active game mode, reading circular
 * ranges of reel strips, counting symbols on the display, mapping between payout and UI symbol ids
 * when combined symbols are enabled, and checking whether a symbol belongs to a feature.
 * Configuration comes from SlotGame.config() and mode state from SlotGame.state().
 */
package com.bralevo.ngm.games.common4.slot.utils;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.Feature;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.utils.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SlotUtils {

    public static SlotGameConfiguration getConfiguration() {
        return SlotGame.config();
    }

    /**
     * Returns the sub-node keyed by the name of the mode that getActiveMode picks with the filter.
     * It returns defaultNode when node is empty, no mode is picked, or that sub-node is empty. The
     * filter rejects an autoplay mode that is canceled and is also the current mode. With
     * ignoreDefaultBehaviour set, it also rejects modes that have no key in node, so the choice
     * can fall to a mode that has one.
     */
    public static JMNode getStateConfig(JMObject<JMNode> node, JMNode defaultNode, boolean ignoreDefaultBehaviour) {
        if (!JMHelper.isNull(node)) { // node is not empty
            GameMode activeMode = SlotGame.state().getActiveMode(new Filter<GameMode>() {
                @Override
                public boolean accept(GameMode mode) {
                    return !("autoplay".equals(mode.getName()) && mode.isCanceled() && mode == SlotGame.state().getCurrentMode())
                            && (!ignoreDefaultBehaviour || (node.contains(mode.getName())));
                }
            });

            if (activeMode != null) {
                JMNode modeNode = node.get(activeMode.getName());
                if (!JMHelper.isNull(modeNode)) { // modeNode is not empty
                    return modeNode;
                }
            }
        }
        return defaultNode;
    }

    /**
     * Uses the same mode selection as the JMNode overload, applied to a map. A null map, no picked
     * mode, or a null entry each give defaultObject.
     */
    public static <T> T getStateConfig(Map<String, T> configMap, T defaultObject, boolean ignoreDefaultBehaviour) {
        if (configMap != null) {
            GameMode activeMode = SlotGame.state().getActiveMode(new Filter<GameMode>() {
                @Override
                public boolean accept(GameMode mode) {
                    return !("autoplay".equals(mode.getName()) && mode.isCanceled() && mode == SlotGame.state().getCurrentMode())
                        && (!ignoreDefaultBehaviour || (configMap.containsKey(mode.getName())));
                }
            });

            if (activeMode != null) {
                T object = configMap.get(activeMode.getName());
                if (object != null) {
                    return object;
                }
            }
        }
        return defaultObject;
    }

    public static Map<Integer, SlotGameConfiguration.WinLevel> getWinLevelsConfig() {
        return getWinLevelsConfig(false);
    }

    public static Map<Integer, SlotGameConfiguration.WinLevel> getWinLevelsConfig(boolean ignoreDefaultBehaviour) {
        Map<String, Map<Integer, SlotGameConfiguration.WinLevel>> winLevelsMap = SlotGame.config().getAnimationsConfig().getWinLevelsMap();
        // The "regular" entry is the fallback when no mode-specific win levels apply.
        return SlotUtils.getStateConfig(winLevelsMap, winLevelsMap.get("regular"), ignoreDefaultBehaviour);
    }

    /**
     * Copies the reel's symbol ids, then returns the inclusive circular range. fromPos and toPos
     * may be negative or beyond the reel length.
     */
    public static List<Integer> getReelSymbolIdsByRange(Reel reel, int fromPos, int toPos) {
        //copy list, not reference
        List<Integer> symbolList = new ArrayList<Integer>(reel.getSymbols().size());
        for (Integer id : reel.getSymbols()) {
            symbolList.add(id);
        }
        return circularCopyOfRange(symbolList, fromPos, toPos);
    }

    /**
     * Returns elements from index from through to, both inclusive, after wrapping each index into
     * range. When from is after to, the range wraps past the end: with size 10, from 8 and to 1
     * give elements 8, 9, 0, 1, a length of 10 + 1 - 8 + 1 = 4. Equal indices give one element.
     */
    public static <T> List<T> circularCopyOfRange(List<T> original, int from, int to) {
        from = validateReelStop(from, original.size());
        to = validateReelStop(to, original.size());
        List<T> dest;
        if (from > to) {
            int newLength = original.size() + to - from + 1;
            dest = new ArrayList<T>(newLength);
            for (int i = from; i < original.size(); i++) {
                dest.add(original.get(i));
            }
            for (int i = 0; i <= to; i++) {
                dest.add(original.get(i));
            }
        } else {
            dest = new ArrayList<T>(to - from + 1);
            for (int i = from; i <= to; i++) {
                dest.add(original.get(i));
            }
        }
        return dest;
    }

    /**
     * reelSize must be non-zero, because the modulo throws ArithmeticException on zero.
     */
    public static int validateReelStop(int stop, int reelSize) {
        if (stop < 0) {
            // E.g. stop -3, size 10 gives 7. An exact negative multiple like -10 gives 0.
            return (reelSize + stop % reelSize) % reelSize;
        } else {
            // Stops past the end wrap around: stop 12 with size 10 gives 2.
            return stop % reelSize;
        }
    }

    /**
     * Columns may differ in height, so each column's own height bounds the inner loop. Cells are
     * matched by payout id, not UI id.
     */
    public static int getSymbolCount(IDisplay display, int symId) {
        int symCount = 0;
        for (int i = 0; i < display.getWidth(); ++i) {
            for (int j = 0; j < display.getHeight(i); ++j) {
                final int symbolId = display.getSymbolPayoutId(i, j);
                if (symId == symbolId) {
                    ++symCount;
                }
            }
        }
        return symCount;
    }

    // combined symbols: first UI id of the payout symbol, otherwise the id itself
    public static Integer getSymbolUIId(Integer symbolId) {
        if (getConfiguration().isCombinedSymbolsSupported() && symbolId != null) {
            List<Integer> uiIDs = getConfiguration().getPayoutSymbols().get(symbolId);
            if (!(uiIDs == null || uiIDs.isEmpty())) {
                return uiIDs.get(0);
            }
        }
        return symbolId;
    }

    // combined symbols: all UI ids of the payout symbol, otherwise the id itself
    public static List<Integer> getSymbolUIIds(Integer symbolId) {
        if (getConfiguration().isCombinedSymbolsSupported()  && symbolId != null) {
            List<Integer> uiIDs = getConfiguration().getPayoutSymbols().get(symbolId);
            if (uiIDs != null && !uiIDs.isEmpty()) {
                return uiIDs;
            }
        }
        return Collections.singletonList(symbolId);
    }

    // combined symbols: payout id of the symbol, otherwise the id itself
    public static Integer getSymbolPayoutId(Integer symbolId) {
        if (getConfiguration().isCombinedSymbolsSupported() && symbolId != null) {
            Symbol symbolInfo = getConfiguration().getSymbols().get(symbolId);
            if (symbolInfo != null) {
                return symbolInfo.getPayoutId();
            }
        }
        return symbolId;
    }

    public static boolean isScatter(int symbolId) {
        SlotGameConfiguration config = SlotGame.config();
        for (Feature feature : config.getFeatures().values()) {
            // The null check comes first because comparing with an int unboxes the feature's
            // symbol. Any feature whose symbol matches makes the result true.
            if (feature.getSymbol() != null && feature.getSymbol() == symbolId) {
                return true;
            }
        }
        return false;
    }
}
