/*
 * Decides whether the lobby may run in the device's current country, and which games may be opened
 * in a bonus mode. validateCounty reads the country code and saves it in the repository. It then
 * checks the code against a build-resource allow list, the licensee's location-check type and the
 * licensee white or black list, and emits Success or a typed error. subscribe fills a shared map
 * of game ids to game types from server notifications; gameAvailableInBonusMode reads that map and
 * onLogout empties it.
 */
package com.bralevo.middle.regulation

import android.content.Context
import android.text.TextUtils
import com.bralevo.casino.common.types.game.response.ItalyFunBonusGameListInfo
import com.bralevo.casino.gateway.game.messages.ItlayFunBonusGameListNotification
import com.bralevo.middle.R
import com.bralevo.middle.data.Repository
import com.bralevo.middle.location.LocationService
import com.bralevo.unified.network.NCNetworkManager
import io.reactivex.Observable
import io.reactivex.functions.Function

class RegulationManagerImpl(
    private val context: Context,
    private val locationService: LocationService,
    private val repository: Repository
) : LobbyRegulationManager {

    /**
     * Maps game id to game type and is rebuilt on each notification; an empty map means no game is
     * restricted.
     */
    private val gameTypes = HashMap<String, String>()


    override fun validateCounty(): Observable<LobbyRegulationManager.Success> {
        // A failed location lookup is treated as an unknown (empty) country code
        return locationService.countryCode.onErrorResumeNext(Function<Throwable, Observable<String>> { Observable.just("") }).flatMap {
            // Saved before any check, so a blocked code, or the empty code from a failed lookup,
            // is still stored.
            repository.currentCountryCode = it

            // Branches are tried top down, so the client check decides first even for an empty
            // code. An empty code with a location-check type other than 0 or 1 falls through to
            // checkCountryCode("").
            return@flatMap when {
                checkCountryOnClient(it).not() -> Observable.error(LobbyRegulationManager.BlockedCountryException())
                TextUtils.isEmpty(it) && repository.configs.licenseeSettings.locationCheck.type == 0 -> Observable.error(
                    LobbyRegulationManager.UnknownCountryException()
                )

                TextUtils.isEmpty(it) && repository.configs.licenseeSettings.locationCheck.type == 1 -> Observable.just(
                    LobbyRegulationManager.Success()
                )

                checkCountryCode(it) -> Observable.just(LobbyRegulationManager.Success())
                else -> Observable.error(LobbyRegulationManager.BlockedCountryException())

            }
        }
    }

    override fun onLogout() {
        gameTypes.clear()
    }

    /**
     * Example: with the map {a→"2", b→"1"}, a is allowed, b is not, and an unknown id c is not,
     * because its lookup gives null.
     */
    override fun gameAvailableInBonusMode(gameId: String): Boolean =
        gameTypes.isEmpty() || BONUS_GAME_TYPE.equals(gameTypes[gameId], true)

    override fun subscribe(networkManager: NCNetworkManager) {
        networkManager.registerEventHandler(ItlayFunBonusGameListNotification::class.java)
            .map { it.data }
            .subscribe({ info: ItalyFunBonusGameListInfo ->
                gameTypes.clear()
                val params = info.params
                // An odd count leaves the map empty, since it was just cleared, so every game then
                // counts as available.
                if ((params.size % 2) == 1) {
                    return@subscribe
                }

                // params holds alternating game id / game type pairs
                for (i in 0 until params.size - 1 step 2) {
                    gameTypes[params[i]] = params[i + 1]
                }
            }, { })
    }

    private fun checkCountryCode(countryCode: String): Boolean {
        val whiteList = repository.configs.licenseeSettings.countryCodes.whiteList
        val blackList = repository.configs.licenseeSettings.countryCodes.blackList

        // A non-empty white list wins and the black list is then ignored, so white [DE] rejects
        // FR. Matching is exact and case-sensitive, unlike checkCountryOnClient.
        return when {
            whiteList!!.isNotEmpty() -> whiteList.contains(countryCode)
            blackList!!.isNotEmpty() -> !blackList.contains(countryCode)
            else -> true
        }
    }

    /**
     * True when the resource flag is off or the array is empty; otherwise the code is upper-cased
     * before the lookup.
     */
    private fun checkCountryOnClient(countryCode: String) =
        if (context.resources.getBoolean(R.bool.check_country_on_client)) {
            val allowedCountries =
                context.resources.getStringArray(R.array.google_play_allowed_countries)
            if (allowedCountries.isNotEmpty()) {
                allowedCountries.toList().contains(countryCode.toUpperCase())
            } else true
        } else true

    companion object {

        private const val BONUS_GAME_TYPE = "2"
    }
}
