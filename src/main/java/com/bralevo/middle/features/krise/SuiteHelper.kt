/*
 * Fills placeholders in game-suite strings, builds parameter maps and a client-options JSON reply,
 * and asks the server which suite features are pending. The companion keeps shared mutable state:
 * page, sound, mode and lastVisitedPage. The chainable setters toMapPage, toShopPage and
 * withSound, plus the user-state subscription, write that state. replacePlaceholders,
 * makeClientOptionsResponse and suiteParamsForLobby read it, so a setter has to run before the
 * read that should see its value. RequestConsumer parses JSON strings from the suite client,
 * switches on their "_type" and either sends back the options reply or calls hooks that subclasses
 * implement.
 */
package com.bralevo.middle.features.krise

import com.bralevo.casino.client.game.proxy.api.platform.IGameService
import com.bralevo.casino.gateway.game.messages.common.GameSuitePendingFeaturesResponse
import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.network.Network
import com.bralevo.middle.userservice.BrokenGamesInfo
import com.bralevo.middle.userservice.KriseGames
import com.bralevo.middle.userservice.NoBrokenGames
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.utils.Logger
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.Subject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import rx.functions.Action1

class SuiteHelper {
    companion object {
        val KINGDOM_RISE_SUITE_NAME = "kingdoms_rise"
        val SUBPAGE_MAP = "gamesuitemap"
        val SUBPAGE_SHOP = "featureshop"
        val modeReal = "real"
        val modeFun = "fun"

        val kriseType = "krise"

        /**
         * Fixed values substituted in every replacePlaceholders call that finds a bracketed token.
         */
        private val defaultPlaceholders by lazy {
            hashMapOf(
                "clientType" to "casino",
                "clientPlatform" to "mobile"
            )
        }
        private val languagePlaceholder = "language"
        private val pagePlaceholder = "subpage"
        val modePlaceholder = "mode"
        val gameSuitePlaceholder = "gamesuite"
        private val soundPlaceholder = "soundmuted"

        val map = "gamesuitemap"
        val shop = "featureshop"


        /**
         * Read from I18N once on first use and then kept, so a later locale change does not reach
         * the substituted value.
         */
        private val language: String by lazy {
            I18N.get().currentLocale
        }
        /**
         * Both stay null until set. While null, their placeholders are skipped and then removed by
         * the stripping step in replacePlaceholders.
         */
        private var page: String? = null
        private var sound: Boolean? = null
        /**
         * Starts as "fun" until the user-state subscription sees a logged-in state.
         */
        var mode: String = modeFun
        var lastVisitedPage: String? = null

        /**
         * Returns the companion for chaining, e.g.
         * toMapPage().withSound(true).replacePlaceholders(url). The page is never reset, so it
         * also applies to later calls.
         */
        fun toMapPage() : SuiteHelper.Companion {
            page = "gamesuitemap"
            lastVisitedPage = page
            return this
        }
        fun toShopPage() : SuiteHelper.Companion {
            page = "featureshop"
            lastVisitedPage = page
            return this
        }

        /**
         * Every emitted UserState overwrites mode: "real" when logged in, otherwise "fun".
         */
        fun setUserStateSubject(subject: Subject<UserState>) {
            subject.subscribe { userState ->
                mode = if (userState.isLoggedIn) modeReal else modeFun
            }
        }

        fun replacePlaceholders(string: String): String {
            var modifiedString = string
            // Strings without any "[word]" token are returned unchanged.
            if (Regex("[A-Za-z =]*\\[[A-Za-z ]*\\]").containsMatchIn(modifiedString)) {

                // The third argument makes matching case-insensitive, so "[ClientType]" is filled
                // like "[clientType]".
                for (placeholder in defaultPlaceholders.keys) {
                    modifiedString = modifiedString.replace(
                            "[$placeholder]",
                            defaultPlaceholders[placeholder]!!,
                            true
                    )
                }

                modifiedString = modifiedString.replace(
                        "[$languagePlaceholder]",
                        language,
                        true
                )

                page?.let {
                    modifiedString = modifiedString.replace(
                            "[$pagePlaceholder]",
                            it,
                            true
                    )
                }

                modifiedString = modifiedString.replace(
                        "[$modePlaceholder]",
                        mode,
                        true
                )

                sound?.let {
                    modifiedString = modifiedString.replace(
                            "[$soundPlaceholder]",
                            it.toString(),
                            true
                    )
                }

                // strip parameters whose placeholders were left unfilled
                modifiedString =
                        Regex("\\&[A-Za-z =]*\\[[A-Za-z ]*\\]").replace(modifiedString, "")
                // After the "&name=[x]" pairs are removed, this removes any remaining token with
                // its leading letters. For example, "u?l=[language]&s=[soundmuted]" with sound
                // null becomes "u?l=en" after the previous step.
                modifiedString =
                        Regex("[A-Za-z =]*\\[[A-Za-z ]*\\]").replace(modifiedString, "")
            }
            return modifiedString
        }

        /**
         * Only sends the request. Nothing here waits for or returns its answer.
         */
        fun makeBalanceRequest(network: Network) {
            val gameService = network.networkManager.getServiceImplementation(
                    IGameService::class.java)
            gameService.playerGameSuitInfo()
        }

        /**
         * Emits the first pending suite game as KriseGames, or NoBrokenGames when none is found,
         * on timeout, or on error. It completes after one element.
         */
        fun getKRisePendingGames(middleLayer: IMiddleLayer): Maybe<BrokenGamesInfo> {
            val network = middleLayer.network
            val gameService = network.networkManager.getServiceImplementation(
                    IGameService::class.java)
            // The request goes out once the handler is registered, so the answer is not missed.
            val observable = network.networkManager
                    .registerEventHandler(GameSuitePendingFeaturesResponse::class.java)
                    .mergeWith(Completable.fromAction { gameService.gameSuitePendingFeatures() })
                    .map { response ->
                        val pendingFeaturesString = response.data.pendingFeaturesJson
                        // Expects an object with an optional "pendingFeatures" array whose entries
                        // carry "gameCode". Malformed JSON throws here and becomes an empty list
                        // further down.
                        val pendingFeaturesJson = JSONObject(pendingFeaturesString)
                        val games = mutableListOf<LobbyGameInfo>()
                        if (pendingFeaturesJson.has("pendingFeatures")) {
                            if (pendingFeaturesJson.getJSONArray("pendingFeatures").length() > 0) {
                                (0 until pendingFeaturesJson.getJSONArray("pendingFeatures").length()).forEach {
                                    val gameId = pendingFeaturesJson.getJSONArray("pendingFeatures")
                                            .getJSONObject(it).getString("gameCode")
                                    // Codes that the repository does not know are dropped.
                                    middleLayer.gamesRepository.getLobbyGame(gameId)
                                            ?.let(games::add)
                                }
                            }
                        }
                        // On the JVM, mutableListOf builds a java.util.ArrayList, so this cast
                        // holds.
                        games as ArrayList<LobbyGameInfo>
                    }.timeout (
                            10,
                            TimeUnit.SECONDS
                    ).onErrorReturn {
                        // Turns a 10-second timeout or any parsing error into an empty list, so
                        // callers get NoBrokenGames instead of an error.
                        arrayListOf()
                    }.firstElement()
                    .doFinally {
                        // Runs on success, error or disposal, and removes every handler registered
                        // for this response type.
                        network.networkManager
                                .clearMessageHandlers(GameSuitePendingFeaturesResponse::class.java)
                    }.map {
                        // Only the first matched game is reported, even when several are pending.
                        if (it.isNotEmpty()) {
                            KriseGames(it[0].id)
                        } else {
                            NoBrokenGames
                        }
                    }
            return observable
        }

        fun withSound(enable: Boolean): SuiteHelper.Companion {
            sound = enable
            return this
        }

        fun makeClientOptionsResponse(
                userService: UserService,
                gamesRepository: GamesRepository
        ): Single<String> {
            // The "_type" string tells the suite client what kind of reply this is. The same
            // naming scheme is used for the requests matched in RequestConsumer.
            val response = JSONObject()
            response.put("_type", "com.pt.casino.client.integration.gamesuite.options.GetClientOptionsResponse")
            response.put("sound", JSONObject())
            // If withSound was never called, sound is null, and org.json's put with a null value
            // leaves "muted" out.
            response.getJSONObject("sound").put("muted", sound)
            response.getJSONObject("sound").put("soundLevel", 100)
            // The "user" block is added only for a non-empty token. The reply is serialised only
            // after the token Single emits.
            return userService.nonIdToken.map { nonIdToken ->
                if (nonIdToken.isNotEmpty()) {
                    response.put("user", JSONObject())
                    response.getJSONObject("user").put("sessionToken", nonIdToken)
                }
                addGpasGames(response, gamesRepository)
                return@map response.toString()
            }
        }

        /**
         * Lists under games.available every repository id containing "gpas_" anywhere. With no
         * match, the array is empty but still present.
         */
        private fun addGpasGames(response: JSONObject, gamesRepository: GamesRepository) {
            response.put("games", JSONObject())
            val availableMiniGames = JSONArray()
            gamesRepository.getGames().map { it.id }
                    .filter { it.contains("gpas_") }
                    .forEach { game ->
                        availableMiniGames.put(game)
                    }
            response.getJSONObject("games").put("available", availableMiniGames)
        }

        fun isSuiteActionSupported(
            licenseeSettings: LicenseeSettings,
            gameSuitName: String?
        ): Boolean {
            // True only when Krise is disabled in the licensee settings and the name is exactly
            // "kingdoms_rise". A null name gives false.
            return !licenseeSettings.isKriseEnabled && KINGDOM_RISE_SUITE_NAME == gameSuitName
        }

        /**
         * Uses the shared mode from the user-state subscription. A null suite falls back to
         * "kingdoms_rise".
         */
        fun suiteParamsForLobby(gameSuite: String?): Map<String, String> =
            mapOf(
                modePlaceholder to mode,
                gameSuitePlaceholder to (gameSuite ?: KINGDOM_RISE_SUITE_NAME)
            )

        /**
         * Ignores the shared mode. Any launch mode other than REAL_MODE gives "fun".
         */
        fun suiteParams(suite: String, gameLaunchMode: GameLaunchMode): Map<String, String> =
            mapOf(
                modePlaceholder to if (gameLaunchMode == GameLaunchMode.REAL_MODE) {
                    modeReal
                } else {
                    modeFun
                },
                gameSuitePlaceholder to suite
            )

        /**
         * For example, "kingdoms_rise" is looked up as "KINGDOMS_RISE_TITLE". toUpperCase uses the
         * default locale.
         */
        fun suiteTitleForName(suite: String): String =
            I18N.get(("${suite}_title").toUpperCase())
    }

    /**
     * Subclasses supply how a reply is sent to the suite client (makeRequest), how a game opens
     * and how the suite closes.
     */
    abstract class RequestConsumer(val userService: UserService,
                                   val gamesRepository: GamesRepository) : Action1<String> {
        override fun call(jsonMessage: String?) {
            Logger.d(jsonMessage)
            // The literal "undefined" is dropped before parsing. Other text that is not JSON makes
            // the JSONObject constructor throw.
            if(jsonMessage == "undefined") return
            val json = JSONObject(jsonMessage)
            if(json.has("_type")) {
                // Messages without "_type", or with a type not listed here, are ignored.
                when(json.get("_type")) {
                    "com.pt.casino.client.integration.gamesuite.options.GetClientOptionsRequest" -> {
                        // The reply is built asynchronously and handed to makeRequest on the
                        // Android main thread.
                        SuiteHelper.makeClientOptionsResponse(userService, gamesRepository)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { response ->
                                    Logger.d(response)
                                    response?.let(this::makeRequest)
                                }
                    }
                    "com.pt.casino.client.integration.gamesuite.CloseGameSuiteClientNotification" -> {
                        close()
                    }
                    "com.pt.casino.client.integration.gamesuite.OpenGameNotification" -> {
                        // "gameCode" is read from the top level of the message. A missing key
                        // throws from getString.
                        val gameId = JSONObject(jsonMessage).getString("gameCode")
                        openGame(gameId)
                    }
                }
            }
        }

        abstract fun makeRequest(request: String)

        abstract fun openGame(gameId: String)

        abstract fun close()
    }
}
