/*
 * A game request with six plain fields and their accessors; none is checked here, and the type id
 * comes from the casino message enum.
 */
package com.bralevo.casino.gateway.game.messages.slot;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * A slot game's spin: the reel set it is played on, the bet (lines, coin size, coins per line), whether
 * it is played for real money and whether it is a free spin.
 */
public class SlotSpinRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoSlotSpinRequest.getId();

    /**
     * Gson leaves reelsSet out of the JSON while it is null.
     */
    private String reelsSet;
    /**
     * The rest are primitives, so an unset field is still sent: the numbers as 0 and the flags as
     * false.
     */
    private int lines;
    private long coinSize;
    private int coinsPerLine;
    /**
     * realMode and freeSpin are independent flags; nothing here rules out any combination of them.
     */
    private boolean realMode;
    private boolean freeSpin;

    public SlotSpinRequest() {
        super(ID);
    }

    public String getReelsSet() {
        return reelsSet;
    }

    public void setReelsSet(String reelsSet) {
        this.reelsSet = reelsSet;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public long getCoinSize() {
        return coinSize;
    }

    public void setCoinSize(long coinSize) {
        this.coinSize = coinSize;
    }

    public int getCoinsPerLine() {
        return coinsPerLine;
    }

    public void setCoinsPerLine(int coinsPerLine) {
        this.coinsPerLine = coinsPerLine;
    }

    public boolean isRealMode() {
        return realMode;
    }

    public void setRealMode(boolean realMode) {
        this.realMode = realMode;
    }

    public boolean isFreeSpin() {
        return freeSpin;
    }

    public void setFreeSpin(boolean freeSpin) {
        this.freeSpin = freeSpin;
    }

    @Override
    public String toString() {
        // Prints every field and then the superclass's own description, all inside one pair of
        // brackets.
        return "SlotSpinRequest [reelsSet=" + reelsSet + ", lines=" + lines + ", coinSize=" + coinSize
                + ", coinsPerLine=" + coinsPerLine + ", realMode=" + realMode + ", freeSpin=" + freeSpin + ", " + super.toString() + "]";
    }
}
