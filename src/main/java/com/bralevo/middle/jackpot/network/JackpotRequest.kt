/*
 * Fetches jackpot data over HTTP. A subclass supplies a URL template and a parser. The base class
 * fills the {casino}, {jackpotIds} and {currency} placeholders, runs a blocking OkHttp call and
 * hands the response body to the parser. The jackpot-id list comes from the games repository and
 * is cached in the companion, so every request instance shares it.
 */
package com.bralevo.middle.jackpot.network

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.jackpot.JackpotManager
import com.bralevo.unified.utils.Logger
import com.bralevo.utils.Utils
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class JackpotRequest(
        protected val gamesRepository: GamesRepository,
        protected val repository: Repository,
        protected val multiDomain: MultiDomain,
        private val okHttpClient: OkHttpClient,
        private val currency: String
) {
    abstract fun externalUrl(): String
    abstract fun createJackpotParser(): JackpotParser

    fun isExternalUrlAccessible(): Boolean {
        return Utils.isUrlAccessible(configureUrl())
    }

    /**
     * Blocks the calling thread. use closes the response, and a response without a body yields
     * Jackpots.empty().
     */
    fun execute(): JackpotManager.Jackpots {
        val request = Request.Builder().url(configureUrl()).build()

        return okHttpClient.newCall(request).execute().use { response ->
            response.body()?.let { body -> createJackpotParser().parse(body) }
        } ?: JackpotManager.Jackpots.empty()
    }

    /**
     * Example: the template "{casino}/{currency}" with casino name "abc" and currency "eur"
     * becomes "abc/EUR".
     */
    private fun replaceUrlPlaceholders(url: String): String {
        return url
                .replace("{casino}", repository.licenseeEnvironmentConfig.casinoName)
                .replace("{jackpotIds}", SkywindJackpotProvider.getSkywindJackpots(gamesRepository))
                .replace("{currency}", currency.toUpperCase())
    }

    private fun configureUrl(): String = replaceUrlPlaceholders(externalUrl())

    companion object SkywindJackpotProvider {
        var skywindJackpots: String? = null
        private var SKYWIND_JACKPOT_PREFIX = "sw-"

        // Computed once: comma-separated, de-duplicated Skywind jackpot ids of all games
        fun getSkywindJackpots(gamesRepository: GamesRepository): String {
            // Once a non-null string is stored, it is reused, including "" when no game has sw-
            // ids. Setting skywindJackpots to null makes the next call recompute it. Example: id
            // lists [sw-a, x-b], [sw-a, sw-c] and null give "sw-a,sw-c".
            skywindJackpots = skywindJackpots ?: run {
                Logger.d("Skywind jackpots calculate")
                gamesRepository.getGames(true)
                        .map { it.jackpotIds }
                        .filterNotNull()
                        .flatten()
                        .filter { s -> s.startsWith(SKYWIND_JACKPOT_PREFIX) }
                        .distinct()
                        .joinToString(",")
            }
            Logger.d("Skywind jackpots value: $skywindJackpots")
            return skywindJackpots ?: ""
        }
    }
}
