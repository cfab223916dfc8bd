/*
 * Gives replacement symbol ids for reel sequence positions, with null where an adapter has no
 * replacement.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

/**
 * Sequence adapter provides sequence items by some modification:
 * replaces items.
 */
public interface SeqAdapter {

    Integer getSymbol(int position);


    class ReplaceSymbols implements SeqAdapter {

        private int replaceFrom;
        private int[] symbols;

        public ReplaceSymbols(int replaceFrom, int[] symbols) {
            this.replaceFrom = replaceFrom;
            this.symbols = symbols;
        }

        @Override
        public Integer getSymbol(int position) {
            // Covers positions replaceFrom to replaceFrom + length - 1; with replaceFrom 2 and {5,
            // -1, 7}, position 4 gives 7 and position 5 gives null.
            if (position < this.replaceFrom || position >= this.replaceFrom + this.symbols.length) {
                return null;
            }
            // A negative entry leaves its position unreplaced: position 3 above gives null.
            if (this.symbols[position - this.replaceFrom] < 0) {
                return null;
            }
            return this.symbols[position - this.replaceFrom];
        }
    }

    class ReplaceSymbol implements SeqAdapter {

        private int index, symbol;

        public ReplaceSymbol(int index, int symbol) {
            this.index = index;
            this.symbol = symbol;
        }

        @Override
        public Integer getSymbol(int position) {
            return this.index == position ? this.symbol : null;
        }
    }

}
