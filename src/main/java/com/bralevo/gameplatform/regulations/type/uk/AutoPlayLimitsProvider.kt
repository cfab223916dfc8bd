package com.bralevo.gameplatform.regulations.type.uk

/**
 * The autoplay limits the player set (in cents) and what autoplay has lost and won against them.
 */
class AutoPlayLimitsProvider {

    /**
     * titleKey is the I18N key of the line shown when this limit stops autoplay.
     */
    enum class Limit(val titleKey: String) {
        LOSS("GAMEUI_AUTOPLAY_STOP_ON_OVERALL_LOSS_TITLE"),
        SINGLE_WIN("GAMEUI_AUTOPLAY_STOP_ON_SINGLE_WIN_TITLE"),
        JACKPOT("GAMEUI_AUTOPLAY_STOP_ON_JACKPOT")
    }

    /**
     * All amounts are in cents. A loss limit of 0 or less means no loss limit; the single-win
     * limit counts only when enabled.
     */
    private var lossLimit = 0L
    private var singleWinLimit = 0L
    private var isSingleWinLimitEnabled = false
    private var isStopOnJackpot = false
    private var isJackpotWon = false
    private var loss = 0L
    private var lastWin = 0L

    fun setLimits(lossLimit: Long, singleWinLimit: Long, isSingleWinLimitEnabled: Boolean, isStopOnJackpot: Boolean) {
        // Setting new limits always starts the counts from zero.
        reset()
        this.lossLimit = lossLimit
        this.singleWinLimit = singleWinLimit
        this.isSingleWinLimitEnabled = isSingleWinLimitEnabled
        this.isStopOnJackpot = isStopOnJackpot
    }

    fun reset() {
        loss = 0
        lastWin = 0
        isJackpotWon = false
    }

    fun updateJackpotWon(isJackpotWon: Boolean) {
        this.isJackpotWon = isJackpotWon
    }

    /**
     * A negative change adds to the loss, a positive one is a win that also pays back the loss.
     */
    fun updateLimitsWithDiff(balanceChange: Long) {
        // The loss is net: losing 500 and then winning 200 leaves a loss of 300. Net wins make it
        // negative.
        loss -= balanceChange
        // Only the latest change is kept, so each win is checked against the single-win limit on
        // its own.
        lastWin = if (balanceChange > 0) balanceChange else 0
    }

    /**
     * The order is always LOSS, SINGLE_WIN, JACKPOT, and the message lines follow it.
     */
    val reachedLimits: List<Limit>
        get() = listOfNotNull(
            Limit.LOSS.takeIf { lossLimit > 0 && loss >= lossLimit },
            Limit.SINGLE_WIN.takeIf { isSingleWinLimitEnabled && lastWin >= singleWinLimit },
            Limit.JACKPOT.takeIf { isStopOnJackpot && isJackpotWon }
        )

    fun isLimitReached(): Boolean = reachedLimits.isNotEmpty()
}
