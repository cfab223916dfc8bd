/*
 * Holds the three parts of a bet as observable properties and works out the per-line and total
 * bets from them on each read. Listeners added to the bet are called with the bet itself whenever
 * any one of the three properties is invalidated.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.Observable;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.binding.properties.LongProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's bet: lines, coin size in cents and coins per line. Its listeners hear of every
 * change of any of them.
 */
public class Bet implements IBet, Observable {

    /**
     * Starts at one line, coin size 0 and one coin per line, so the total bet is 0 until a coin
     * size is set.
     */
    private final IntegerProperty lines = new IntegerProperty(1);
    private final LongProperty coinSize = new LongProperty(0L);
    private final IntegerProperty coinsPerLine = new IntegerProperty(1);
    private final double totalBetMultiplier;
    private final List<InvalidationListener<? extends Observable>> listeners = new ArrayList<>();

    public Bet(double totalBetMultiplier) {
        this.totalBetMultiplier = totalBetMultiplier;
        // Any invalidation of the three properties is passed on as a change of the bet, so
        // listeners need register only on the bet.
        InvalidationListener<Observable> forward = new InvalidationListener<Observable>() {
            @Override
            public void invalidated(Observable observable) {
                fireChanged();
            }
        };
        lines.addListener(forward);
        coinSize.addListener(forward);
        coinsPerLine.addListener(forward);
    }

    public IntegerProperty linesProperty() {
        return lines;
    }

    public LongProperty coinSizeProperty() {
        return coinSize;
    }

    public IntegerProperty coinsPerLineProperty() {
        return coinsPerLine;
    }

    @Override
    public int getLines() {
        return lines.getValue();
    }

    @Override
    public long getCoinSize() {
        return coinSize.getValue();
    }

    @Override
    public int getCoinsPerLine() {
        return coinsPerLine.getValue();
    }

    @Override
    public long getBetPerLine() {
        return getCoinSize() * getCoinsPerLine();
    }

    /**
     * The bet per line on every line, times the game's total bet multiplier (e.g. a ways game paying
     * on one line at 25 coins).
     */
    @Override
    public long getTotalBet() {
        return MathUtils.round(getBetPerLine() * getLines() * totalBetMultiplier);
    }

    @Override
    public void addListener(InvalidationListener<? extends Observable> listener) {
        // Duplicates are kept, so a listener added twice is called twice per change.
        listeners.add(listener);
    }

    @Override
    public void removeListener(InvalidationListener<? extends Observable> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void fireChanged() {
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (InvalidationListener listener : new ArrayList<>(listeners)) {
            listener.invalidated(this);
        }
    }

    @Override
    public String toString() {
        // Example: "20 lines x 2 x 10 = 400", with the coin size in cents.
        return getLines() + " lines x " + getCoinsPerLine() + " x " + getCoinSize() + " = " + getTotalBet();
    }
}
