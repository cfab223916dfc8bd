package com.bralevo.middle.jackpot

import com.bralevo.unified.commons.model.GameInfo
import io.reactivex.Observable

/**
 * The jackpots of the lobby's games from the licensee's jackpot feeds, as amounts that count up
 * between the feed's updates.
 */
interface JackpotManager {

    fun onStart()

    /**
     * The game's jackpot (its first one the feeds have), formatted as money, once per tick.
     */
    fun getSimpleGameJackpotObservable(gameInfo: GameInfo): Observable<String>

    /**
     * One jackpot: its amounts in cents by currency (the feed gives the currency asked for), its
     * seed, and the counter that runs from previousJackpotAmount by step each tick.
     */
    class JackpotInfo(
        val jackpotId: String,
        val values: Map<String, Long>,
        val seedAmount: Long?,
        var step: Double,
        var tickCount: Int,
        var previousJackpotAmount: Long
    ) {
        // The first entry in map order, or 0 with no amounts. currentAmount is capped at this
        // amount: previous 1000, step 2.5 and 4 ticks give 1010.
        val jackpotAmount: Long
            get() = values.values.firstOrNull() ?: 0L

        /**
         * Where the counter is now: never past the amount.
         */
        val currentAmount: Long
            get() = minOf(jackpotAmount, (previousJackpotAmount + step * tickCount).toLong())
    }

    /**
     * A feed's jackpots and the seconds it asks to wait before polling again (0: not said).
     */
    class Jackpots(val list: List<JackpotInfo>, val executeInterval: Long) {
        /**
         * A value of 0 or below means the feed did not ask for an interval.
         */
        val hasExecuteInterval: Boolean
            get() = executeInterval > 0

        companion object {
            fun empty() = Jackpots(emptyList(), 0)
        }
    }
}
