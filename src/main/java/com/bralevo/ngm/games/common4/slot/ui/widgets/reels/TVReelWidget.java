/*
 * Shows one symbol, the sequence entry at the current index, which an animation advances by one
 * for each step of time while the reel spins. A stop schedules finishSpin after the longer of
 * delay and anticipation. finishSpin halts the advance, sets the stop index, fires a
 * ReelRollBackEvent and then STOP. A replacement symbol and a hidden flag override what is painted
 * for the single cell.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.utils.collections.Loop;

/**
 * A reel of one cell ("tv-reel"): while it spins its symbol changes through its sequence at the
 * rotation's speed; it stops on the symbol at the stop index.
 */
public class TVReelWidget extends AbstractReel {

    protected int index;
    /**
     * Set by replaceSymbol and shown instead of the sequence entry until the next spin clears it.
     */
    protected Integer replaced;
    protected boolean hidden;
    protected boolean spinning;
    protected Animation spinAnimation = new Animation.Noop();
    protected Animation stopAnimation = new Animation.Noop();

    @Override
    public void spin(Dir dir, int startTiltDelayFactor, int startDelay) {
        super.spin(dir, startTiltDelayFactor, startDelay);
        spinning = true;
        replaced = null;
        // Milliseconds per symbol, with the speed floored at 1: a speed of 20 gives 50 ms.
        final float step = 1000f / Math.max(1f, getRotationConfig().getSpeed());
        spinAnimation.stop();
        (spinAnimation = new Animation.Sequence(new Animation.Delay(startDelay), new Animation.Action() {
            @Override
            public void run() {
                fireEvent(AnimationEvent.Type.START.getInstance());
            }
        }, new Animation() {
            float start;

            @Override
            protected void init(float start) {
                super.init(start);
                this.start = start;
            }

            @Override
            protected float apply(float time) {
                // Counts the whole steps since start. start moves by only those steps, so the
                // remainder carries over: with 50 ms steps, 130 ms gives 2 steps and 30 ms is
                // kept.
                int steps = (int) ((time - start) / step);
                if (steps > 0) {
                    start += steps * step;
                    setIndex(index + steps);
                }
                return 1;
            }
        })).start(getAnimator());
    }

    @Override
    public void stop(int newStopIndex, int delay, boolean anticipate) {
        stop(newStopIndex, delay, anticipate ? getRotationConfig().getAnticipationTime() : 0);
    }

    @Override
    public void stop(final int newStopIndex, int delay, int anticipationTimeMs) {
        stopAnimation.stop();
        (stopAnimation = new Animation.Sequence(new Animation.Delay(Math.max(delay, anticipationTimeMs)), new Animation.Action() {
            @Override
            public void run() {
                finishSpin(newStopIndex);
            }
        })).start(getAnimator());
    }

    protected void finishSpin(int stopIndex) {
        if (!spinning) {
            return;
        }
        // The advance is stopped before setIndex so it cannot move the index past the stop symbol.
        spinAnimation.stop();
        applySequence();
        setIndex(stopIndex);
        fireEvent(ReelRollBackEvent.getInstance());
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
        spinAnimation.stop();
        stopAnimation.stop();
        spinning = false;
    }

    @Override
    public boolean isSpinning() {
        return spinning;
    }

    @Override
    public void setIndex(int value) {
        index = value;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void replaceSymbol(int index, int symbolId) {
        // The index argument is ignored here and in hideSymbol and showSymbol, because the reel
        // has one cell.
        replaced = symbolId;
    }

    @Override
    public void showAllSymbols() {
        hidden = false;
    }

    @Override
    public void hideSymbol(int index) {
        hidden = true;
    }

    @Override
    public void showSymbol(int index) {
        hidden = false;
    }

    /**
     * The symbol shown: the replacement if any, else the sequence's at the index.
     */
    public int getSymbolId() {
        return replaced != null ? replaced : Loop.get(index, getSequence());
    }

    @Override
    protected void paintSymbols(G2D g) {
        // Nothing is drawn while the symbol is hidden, for an id with no symbol, or until the
        // slice is ready.
        Symbol symbol = getSymbols().get(getSymbolId());
        if (!hidden && symbol != null) {
            Slice slice = symbol.getSlice();
            if (slice != null && slice.isReady()) {
                g.drawImage(slice.getImage(), 0, 0, width(), height());
            }
        }
    }
}
