/*
 * Points the shared jackpot fetch at the licensee's general jackpot URL and parses the response
 * with JackpotXmlParser. Placeholder filling, the HTTP call and id caching all come from
 * JackpotRequest.
 */
package com.bralevo.middle.jackpot.network.request

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.jackpot.network.JackpotRequest
import com.bralevo.middle.jackpot.network.parser.JackpotXmlParser
import okhttp3.OkHttpClient

class ExternalJackpotRequest(
        gamesRepository: GamesRepository,
        repository: Repository,
        multiDomain: MultiDomain,
        okHttpClient: OkHttpClient,
        currency: String
) : JackpotRequest(gamesRepository, repository, multiDomain, okHttpClient, currency) {
    /**
     * The configured URL goes through multiDomain.processUrl first, and the base class replaces
     * placeholders in the result afterwards.
     */
    override fun externalUrl() = multiDomain.processUrl(repository.licenseeEnvironmentConfig.jackpotUrl)
    override fun createJackpotParser() = JackpotXmlParser()
}
