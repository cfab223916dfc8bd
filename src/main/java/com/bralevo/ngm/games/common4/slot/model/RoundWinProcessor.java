package com.bralevo.ngm.games.common4.slot.model;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.context.TextMap;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.properties.LongProperty;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.log.Logger;

/**
 * Tracks the round's accumulated win against an optional cap and the flags that end the round
 * early. A max win of 0 means no cap.
 */
public class RoundWinProcessor {

    protected boolean maxWinReached;
    protected boolean maxCollapsesReached;
    protected LongProperty maxWin = new LongProperty(0L);
    protected LongProperty curWin = new LongProperty(0L);

    /**
     * Adds specified win amount to the current win, capped by the maximum win if one is set.
     *
     * @param win Win amount to add.
     * @return Added win amount.
     */
    public long addWin(long win) {
        // Clamps the added amount so the total lands exactly on the cap, e.g. max 1000, current
        // 900, win 250 gives 100. If the current win already exceeds the cap, the result is
        // negative and lowers the total to the cap.
        if (getMaxWin() > 0 && getCurWin() + win > getMaxWin()) {
            win = getMaxWin() - getCurWin();
        }
        setCurWin(getCurWin() + win);
        return win;
    }

    public void clearWin() {
        setMaxWin(0L);
        setCurWin(0L);
        setMaxWinReached(false);
        setMaxCollapsesReached(false);
    }

    /**
     * Returns true if maximum round win has been reached.
     *
     * @return Returns true if maximum round win has been reached.
     */
    public boolean isMaxWin() {
        // True when a flag was set explicitly, or when a nonzero cap has been met.
        return isMaxWinReached() || (getMaxWin() > 0 && getCurWin() >= getMaxWin()) || isMaxCollapsesReached();
    }

    /**
     * If maximum win or maximum collapses has been reached does the processing:
     * shows a popup, cancels features and clears the win.
     *
     * @param handler handler is called after all processing is finished.
     */
    public void processMaxWin(final Handler<Boolean> handler) {
        if (isMaxWin()) {
            Logger.info("[RoundWinProcessor] Maximum allowed win has been reached");

            // The collapse limit takes precedence in the message even when the win cap is also
            // reached.
            String message = isMaxCollapsesReached() ?
                    Resources.getText("max_collapses_reached") :
                    TextMap.format("max_win_reached", GameContext.formatAmount(getMaxWin()));

            // The handler runs only after the message is dismissed, while features are cancelled
            // and the win is cleared right away, before that.
            GameContext.cp().showInfoMessage(null, message, new Runnable() {
                @Override
                public void run() {
                    handler.handle(true);
                }
            });
            SlotGame.state().cancelFeatures();
            // Also resets the cap and both flags, so isMaxWin is false after this call.
            clearWin();
        } else {
            // The handler is called synchronously here, with false.
            handler.handle(false);
        }
    }

    public LongProperty getMaxWinProperty() {
        return maxWin;
    }

    public long getMaxWin() {
        return getMaxWinProperty().getValue();
    }

    public void setMaxWin(long maxWin) {
        getMaxWinProperty().setValue(maxWin);
    }

    /**
     * Parses string and sets specified maximum round win value.
     *
     * @param maxWin maximum round win value as string.
     * @return true if parsed and applied successfully, false if the value is null or parsing failed.
     */
    public boolean setMaxWin(String maxWin) {
        if (maxWin != null) {
            try {
                // The value is read in major units and stored in hundredths, e.g. "12.345" gives
                // 1234.5 before rounding. A non-numeric string is logged and leaves the cap
                // unchanged.
                setMaxWin(MathUtils.round(Double.parseDouble(maxWin) * 100));
                return true;
            } catch (Throwable e) {
                Logger.warn("[RoundWinProcessor] Cannot parse max win value");
            }
        }
        return false;
    }

    public LongProperty getCurWinProperty() {
        return curWin;
    }

    public long getCurWin() {
        return getCurWinProperty().getValue();
    }

    public void setCurWin(long curWin) {
        getCurWinProperty().setValue(curWin);
    }

    public boolean isMaxWinReached() {
        return maxWinReached;
    }

    public void setMaxWinReached(boolean maxWinReached) {
        this.maxWinReached = maxWinReached;
    }

    public boolean isMaxCollapsesReached() {
        return maxCollapsesReached;
    }

    public void setMaxCollapsesReached(boolean maxCollapsesReached) {
        this.maxCollapsesReached = maxCollapsesReached;
    }
}
