package com.bralevo.casino.gateway.game.messages.slot;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * A slot game's spin: the reel set it is played on and the bet (lines, coin size, coins per line).
 */
public class SlotSpinRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoSlotSpinRequest.getId();

    private String reelsSet;
    private int lines;
    private long coinSize;
    private int coinsPerLine;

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

    @Override
    public String toString() {
        return "SlotSpinRequest [reelsSet=" + reelsSet + ", lines=" + lines + ", coinSize=" + coinSize
                + ", coinsPerLine=" + coinsPerLine + ", " + super.toString() + "]";
    }
}
