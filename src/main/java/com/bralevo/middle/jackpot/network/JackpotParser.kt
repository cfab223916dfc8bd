package com.bralevo.middle.jackpot.network

import com.bralevo.middle.jackpot.JackpotManager
import okhttp3.ResponseBody

/**
 * Reads a jackpot feed's answer.
 */
interface JackpotParser {
    fun parse(body: ResponseBody): JackpotManager.Jackpots?
}
