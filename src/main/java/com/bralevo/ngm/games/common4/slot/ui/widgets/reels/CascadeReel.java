/*
 * Keeps the reel's visible symbols as a list of items, top row first, and paints each one in its
 * row. A spin empties the list and fires START. A stop schedules finishSpin, which refills the
 * cells from the stop index, fires a ReelRollBackEvent and then STOP; a quick stop runs finishSpin
 * at once. Collapse rebuilds the list from the kept items and the new symbols.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.CascadeReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.utils.collections.Loop;

import java.util.ArrayList;
import java.util.List;

/**
 * A reel whose symbols fall ("cascade-reel"): a spin drops the shown symbols out, a stop drops in
 * the symbols of the stop index; a collapse removes symbols and drops the ones above (and new ones)
 * into their places.
 */
public class CascadeReel extends AbstractReel {

    /**
     * A symbol standing in a cell of the reel.
     */
    public static class Item {
        protected final int symbolId;
        protected boolean hidden;

        public Item(int symbolId) {
            this.symbolId = symbolId;
        }

        public Integer getSymbolId() {
            return symbolId;
        }
    }

    /**
     * Index 0 is the top row. The list is empty from a spin until the stop, and while it is empty
     * getSymbol gives null and nothing is painted.
     */
    protected List<Item> items = new ArrayList<>();
    protected int visibleCount = 3;
    protected int index;
    protected boolean spinning;
    /**
     * Starts as a no-op so it can be stopped before any stop was scheduled.
     */
    protected Animation stopAnimation = new Animation.Noop();

    @Override
    public void setup(com.bralevo.jmnode.nodes.JMObject<com.bralevo.jmnode.JMNode> config) {
        super.setup(config);
        Integer height = config.getInt("height");
        // A "height" key in the config wins; otherwise the game config's display height sets the
        // cell count.
        setVisibleCount(height != null ? height : SlotGame.config().getDisplayHeight());
    }

    protected int getFallDuration() {
        return getRotationConfig() instanceof CascadeReelsRotationConfig
                ? ((CascadeReelsRotationConfig) getRotationConfig()).getFallDuration() : 0;
    }

    @Override
    public void spin(Dir dir, int startTiltDelayFactor, int startDelay) {
        super.spin(dir, startTiltDelayFactor, startDelay);
        spinning = true;
        items.clear();
        fireEvent(AnimationEvent.Type.START.getInstance());
    }

    @Override
    public void stop(int newStopIndex, int delay, boolean anticipate) {
        stop(newStopIndex, delay, anticipate ? getRotationConfig().getAnticipationTime() : 0);
    }

    @Override
    public void stop(final int newStopIndex, int delay, int anticipationTimeMs) {
        // Stopping the pending sequence first means only the latest stop request finishes the
        // spin. The wait is the longer of delay and anticipation, plus the fall: delay 200,
        // anticipation 1000 and fall 300 wait 1300 ms.
        stopAnimation.stop();
        (stopAnimation = new Animation.Sequence(new Animation.Delay(Math.max(delay, anticipationTimeMs) + getFallDuration()),
                new Animation.Action() {
                    @Override
                    public void run() {
                        finishSpin(newStopIndex);
                    }
                })).start(getAnimator());
    }

    protected void finishSpin(int stopIndex) {
        // A second finish, such as a quick stop after the scheduled finish has run, does nothing,
        // so the events fire only once.
        if (!spinning) {
            return;
        }
        // applySequence runs before setIndex, so the cells are read from the sequence as it stands
        // afterwards.
        applySequence();
        setIndex(stopIndex);
        fireEvent(ReelRollBackEvent.getInstance());
        // The flag clears between the two events, so isSpinning is still true for roll-back
        // listeners and false for STOP listeners.
        spinning = false;
        fireEvent(AnimationEvent.Type.STOP.getInstance());
    }

    @Override
    public void quickStop(int newStopIndex) {
        stopAnimation.stop();
        finishSpin(newStopIndex);
    }

    @Override
    public void cancel() {
        stopAnimation.stop();
        spinning = false;
    }

    /**
     * Removes the symbols of the rows (top is 0) and drops the symbols above into their places;
     * the new symbols fill the top, the first one lowest.
     */
    public void collapse(List<Integer> rows, List<Integer> newSymbols) {
        List<Item> kept = new ArrayList<>();
        for (int row = 0; row < items.size(); row++) {
            if (!rows.contains(row)) {
                kept.add(items.get(row));
            }
        }
        List<Item> column = new ArrayList<>();
        // Creates one new item for each missing cell, reading newSymbols from the last needed
        // index down to 0, so newSymbols[0] lands just above the kept items. With three cells and
        // rows [0, 2] removed from [A, B, C], kept is [B] and the column becomes [n1, n0, B].
        for (int i = visibleCount - kept.size() - 1; i >= 0; i--) {
            column.add(new Item(newSymbols.get(i)));
        }
        column.addAll(kept);
        items = column;
    }

    @Override
    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Fills the cells with the sequence's symbols from the index.
     */
    @Override
    public void setIndex(int value) {
        index = value;
        items.clear();
        // Reads the entries at value, value + 1 and onward through Loop.get; with no sequence the
        // cells stay empty.
        if (getSequence() != null) {
            for (int i = 0; i < visibleCount; i++) {
                items.add(new Item(Loop.get(value + i, getSequence())));
            }
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * The symbol in the cell, null while it is empty.
     */
    public Item getSymbol(int row) {
        return row < items.size() ? items.get(row) : null;
    }

    @Override
    public void setVisibleCount(int count) {
        visibleCount = count;
    }

    @Override
    public int getVisibleCount() {
        return visibleCount;
    }

    @Override
    public void replaceSymbol(int row, int symbolId) {
        if (row < items.size()) {
            // The new item replaces the old one, so the cell shows again even if it was hidden.
            items.set(row, new Item(symbolId));
        }
    }

    @Override
    public void showAllSymbols() {
        for (Item item : items) {
            item.hidden = false;
        }
    }

    @Override
    public void hideSymbol(int row) {
        if (row < items.size()) {
            items.get(row).hidden = true;
        }
    }

    @Override
    public void showSymbol(int row) {
        if (row < items.size()) {
            items.get(row).hidden = false;
        }
    }

    @Override
    protected void paintSymbols(G2D g) {
        // Rows split the height evenly: a height of 600 with three cells gives 200 per row, and
        // row 2 is drawn at y 400.
        float h = height() / visibleCount;
        for (int row = 0; row < items.size(); row++) {
            Item item = items.get(row);
            Symbol symbol = item.hidden ? null : getSymbols().get(item.getSymbolId());
            Slice slice = symbol == null ? null : symbol.getSlice();
            if (slice != null && slice.isReady()) {
                g.drawImage(slice.getImage(), 0, row * h, width(), h);
            }
        }
    }
}
