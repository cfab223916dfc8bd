/*
 * Answers an autotest request with the symbol ids currently shown on every reel of the current
 * scene. handleRequest walks the reels from getReels and turns each into a number array with
 * getReelSymbols, collecting them into one array under the "result" key. Each reel type is read
 * its own way: a ReelWidget gives a window of its real sequence, a TVReelWidget gives one symbol,
 * and a CascadeReel gives one value per visible cell. Both lookup methods are protected, so
 * subclasses can change which reels are read or how.
 */
package com.bralevo.ngm.games.common4.slot.autotest;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicArray;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.jmnode.nodes.basic.JMNumberArray;
import com.bralevo.jmnode.nodes.basic.JMText;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.CascadeReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelWidget;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.TVReelWidget;
import com.bralevo.ngm.uicore.autotest.TestRequestHandler;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.utils.collections.Loop;
import com.bralevo.utils.log.Logger;

import java.util.List;

public class GetReelsMatrix implements TestRequestHandler {
    @Override
    public JMObject<JMNode> handleRequest(JMObject<JMNode> context) {
        // Throwable is caught, including the IllegalStateException for an unknown reel type, so
        // one bad reel replaces the whole matrix with the text "error" instead of returning part
        // of it.
        try {
            JMArray reels = new JMBasicArray<>();
            for (AbstractReel reel : getReels()) {
                reels.add(getReelSymbols(reel));
            }
            return new JMBasicObject<>("result", reels);
        } catch (Throwable e) {
            Logger.error("[GetReelsMatrix] Failed to collect reels matrix: " + e.getMessage());
            return new JMBasicObject<>("result", new JMText("error"));
        }
    }
    /**
     * Reels appear in the result in the order this list returns them.
     */
    protected List<AbstractReel> getReels() {
        return Stage.getCurrentScene().lookupAll("@reels");
    }

    protected JMNode getReelSymbols(AbstractReel reel) {
        JMNumberArray reelSymbols = new JMNumberArray();
        if (reel instanceof ReelWidget) {
            ReelWidget reelWidget = (ReelWidget) reel;
            // Takes getVisibleCount() entries of the real sequence, starting at the reel's current
            // index.
            for (int symbolId : new Loop.LoopIterable<>(reelWidget.getIndex(), reelWidget.getVisibleCount(), reelWidget.getRealSequence())) {
                reelSymbols.add(symbolId);
            }
        } else if (reel instanceof TVReelWidget) {
            TVReelWidget tvReelWidget = (TVReelWidget) reel;
            // A TV reel contributes exactly one id, the entry of its sequence picked by its index
            // through Loop.get.
            reelSymbols.add(Loop.get(tvReelWidget.getIndex(), tvReelWidget.getSequence()));
        } else if (reel instanceof CascadeReel) {
            CascadeReel cascadeReelWidget = (CascadeReel) reel;
            // For example, with three visible cells and an empty middle cell this yields [a, -1,
            // b].
            for (int i = 0; i < cascadeReelWidget.getVisibleCount(); i++) {
                // -1 marks an empty cell
                reelSymbols.add(cascadeReelWidget.getSymbol(i) == null ? -1 : cascadeReelWidget.getSymbol(i).getSymbolId());
            }
        } else {
            // Reached for any reel that is none of the three handled types.
            throw new IllegalStateException("Unknown type of reel");
        }
        return reelSymbols;
    }
}
