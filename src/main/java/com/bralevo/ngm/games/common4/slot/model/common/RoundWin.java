package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;

import java.util.List;

/**
 * One win of a spin: the payout rule it matched, the slots that made it, its amount and, for a
 * line win, the 1-based line number.
 */
public class RoundWin {

    public enum Type {
        LINE, WAY, SCATTER
    }

    private final Type type;
    private final long win;
    private final List<Slot> winningSlots;
    private final IPayout payout;
    /**
     * 1-based for line wins; the scatter calculator passes 0.
     */
    private final int lineNumber;

    public RoundWin(Type type, long win, List<Slot> winningSlots, IPayout payout, int lineNumber) {
        this.type = type;
        this.win = win;
        this.winningSlots = winningSlots;
        this.payout = payout;
        this.lineNumber = lineNumber;
    }

    public Type getType() {
        return type;
    }

    public long getWin() {
        return win;
    }

    public List<Slot> getWinningSlots() {
        return winningSlots;
    }

    public IPayout getPayout() {
        return payout;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Whether the winning symbols play their win animations: unless the paid symbol's config says
     * "animated": false.
     */
    public boolean isAnimated() {
        Symbol symbol = getSymbol();
        // Without a payout nothing animates. A null, unset flag counts as animated.
        return payout != null && (symbol == null || symbol.isAnimated() == null || symbol.isAnimated());
    }

    /**
     * Whether the winning slots get win frames: unless the paid symbol's config says "framed": false.
     */
    public boolean isFramed() {
        Symbol symbol = getSymbol();
        // Framing needs at least one winning slot. A null, unset "framed" counts as framed.
        return winningSlots != null && !winningSlots.isEmpty()
                && (symbol == null || symbol.isFramed() == null || symbol.isFramed());
    }

    protected Symbol getSymbol() {
        // The payout's symbol id is mapped to its UI id before the config's symbols are looked up.
        return payout == null ? null : SlotGame.config().getSymbols().get(SlotUtils.getSymbolUIId(payout.getSymbolId()));
    }

    @Override
    public String toString() {
        return type + (type == Type.LINE ? " " + lineNumber : "") + " " + winningSlots + " x"
                + (payout == null ? "-" : payout.getSymbolCount() + " of " + payout.getSymbolId()) + " = " + win;
    }
}
