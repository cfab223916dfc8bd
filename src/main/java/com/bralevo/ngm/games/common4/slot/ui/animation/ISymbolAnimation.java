package com.bralevo.ngm.games.common4.slot.ui.animation;

/**
 * A symbol animation widget that knows the symbol it animates.
 */
public interface ISymbolAnimation {

    /**
     * Null until setSymbolId is called; SymbolImageAnimation paints nothing while it is null.
     */
    Integer getSymbolId();

    void setSymbolId(int symbolId);
}
