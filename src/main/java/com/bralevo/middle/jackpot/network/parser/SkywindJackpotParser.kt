/*
 * Gson parses the JSON array into private Jackpot rows. Each row with an id becomes a JackpotInfo
 * with one currency amount in cents. The feed gives no poll interval, so it is 0.
 */
package com.bralevo.middle.jackpot.network.parser

import com.bralevo.middle.jackpot.JackpotManager
import com.bralevo.middle.jackpot.network.JackpotParser
import com.google.gson.Gson
import okhttp3.ResponseBody

/**
 * The Skywind jackpot feed, JSON: `[{"id": "sw-jp1", "currency": "EUR", "amount": 1234.56, "seed": 100.0}]`,
 * amounts in major units.
 */
class SkywindJackpotParser : JackpotParser {

    private class Jackpot(val id: String? = null, val currency: String? = null, val amount: Double = 0.0, val seed: Double? = null)

    override fun parse(body: ResponseBody): JackpotManager.Jackpots {
        /**
         * orEmpty turns a null result from Gson, as for an empty body, into no jackpots.
         */
        val jackpots = Gson().fromJson(body.charStream(), Array<Jackpot>::class.java).orEmpty()
        return JackpotManager.Jackpots(jackpots.filter { it.id != null }.map {
            JackpotManager.JackpotInfo(it.id!!, mapOf(it.currency.orEmpty() to cents(it.amount)), it.seed?.let(::cents), 0.0, 0, 0)
        }, 0)
    }

    /**
     * Double.toBigDecimal goes through the double's decimal text, so 1234.56 gives 123456 rather
     * than a value shifted by binary rounding.
     */
    private fun cents(amount: Double) = amount.toBigDecimal().movePointRight(2).toLong()
}
