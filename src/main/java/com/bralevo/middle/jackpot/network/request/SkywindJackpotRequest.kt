/*
 * Runs the same fetch as the general jackpot request, but against the licensee's Skywind jackpot
 * URL, and parses the response with SkywindJackpotParser. The {jackpotIds} placeholder receives
 * the cached sw- ids.
 */
package com.bralevo.middle.jackpot.network.request

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.jackpot.network.JackpotRequest
import com.bralevo.middle.jackpot.network.parser.SkywindJackpotParser
import okhttp3.OkHttpClient

class SkywindJackpotRequest(
        gamesRepository: GamesRepository,
        repository: Repository,
        multiDomain: MultiDomain,
        okHttpClient: OkHttpClient,
        currency: String
) : JackpotRequest(gamesRepository, repository, multiDomain, okHttpClient, currency) {
    /**
     * processUrl works on the raw template, and the base class substitutes placeholders in its
     * result afterwards.
     */
    override fun externalUrl() = multiDomain.processUrl(repository.licenseeEnvironmentConfig.skywindJackpotUrl)
    override fun createJackpotParser() = SkywindJackpotParser()
}
