/*
 * Builds the launch URL for an HTML-based game and answers the presenter's questions about that
 * game, all derived from one LobbyGameInfo and the lobby. Reading gameUrl first checks
 * connectivity. It then either takes a white-label game URL as is or asks the lobby to resolve one
 * with token placeholders. Last, it appends engine-specific query parameters and rewrites the
 * real= digit. isUrlToGame only works once setCurrentUrl has stored the loaded page, and the
 * isRealMode setter keeps the lobby's mode in step with this model.
 */
package com.bralevo.unified.html.game

import android.app.Activity
import android.net.Uri
import android.webkit.URLUtil

import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameEngine
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.GameInfo.GameTechnology
import com.bralevo.unified.commons.model.GameInfo.IntegrationType
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient

import rx.Single

class HtmlGameModel constructor(
    val context: Activity,
    private val webViewClient: UnifiedWebViewClient,
    val lobby: GamesLobbyInterface,
    private val gameInfo: LobbyGameInfo,
    isRealMode: Boolean
) : HtmlGameContract.Model {

    /**
     * Last page URL passed to setCurrentUrl; while null, isUrlToGame returns null.
     */
    private var currentUri: Uri? = null

    override val integrationType: IntegrationType? = gameInfo.integrationType
    /**
     * The setter pushes the value to the lobby before storing it, so the two agree after every
     * assignment.
     */
    override var isRealMode: Boolean = isRealMode
        set(value) {
            lobby.isRealMode = value
            field = value
        }

    override val gameId: String = gameInfo.id
    @GameEngine.Type
    private val engineType: Int = gameInfo.engineType

    /**
     * A new Single is built on each read, and connectivity is checked at read time rather than at
     * subscription; with no connection the Single fails with NoInternetException.
     */
    override val gameUrl: Single<String>
        get() {
            if (!AndroidUtils.hasConnection(context)) {
                return Single.error<String>(HtmlGameContract.NoInternetException())
            }

            // Live games (engine 4) are launched by their live game id when one is set
            val gameId = if (gameInfo.engineType == 4 && !gameInfo.liveGameId.isNullOrEmpty()) {
                gameInfo.liveGameId!!
            } else {
                this.gameId
            }

            // A white-label build with a valid gameURL skips the lobby lookup, but the URL still
            // goes through addAdditionalParams.
            return if (lobby.isWhiteLabelBuild && !gameInfo.gameURL.isNullOrEmpty() && URLUtil.isValidUrl(gameInfo.gameURL)) {
                Single.just(addAdditionalParams(engineType, gameInfo.gameURL))
            } else {
                // A non-empty but invalid white-label gameURL is passed to the lobby as the URL
                // type instead of the technology's launch URL.
                val urlType = if (lobby.isWhiteLabelBuild && !gameInfo.gameURL.isNullOrEmpty()) {
                    gameInfo.gameURL!!
                } else {
                    getUrlType(gameInfo.gameTechnology)
                }
                lobby.getUrl(
                    urlType,
                    gameId,
                    gameInfo.tableId,
                    gameInfo.networkId,
                    gameInfo.physicalTableId,
                    getOverriddenPlaceholders(engineType)).map { url -> addAdditionalParams(engineType, url) }
            }
        }

    override val isGpasGame: Boolean
        get() = GameTechnology.GPAS.value == gameInfo.gameTechnology || gameId.startsWith(
            GPAS_GAME_PREFIX)

    override val isRedirectMode: Boolean
        get() = gameInfo.integrationType == GameInfo.IntegrationType.REDIRECT

    override val isLiveGame: Boolean
        get() = GameTechnology.LIVE.value == gameInfo.gameTechnology || engineType == 4

    override val isIgtMode: Boolean
        get() = gameInfo.integrationType == IntegrationType.IGT

    /**
     * A property initializer writes the backing field without calling the setter, so this
     * assignment is what copies the initial mode to the lobby.
     */
    init {
        this.isRealMode = isRealMode
    }

    /**
     * Returns the "game" query value when the link has the current page's host and path, names a
     * different game and the lobby knows it. For example, on host/path?game=a, a link to
     * host/path?game=b yields b. Every other case yields null.
     */
    override fun isUrlToGame(url: String?): String? {
        // Only HTML games (engine 3) can link to another game on the same page
        if (engineType == 3 && currentUri != null) {
            val nextUri = Uri.parse(url)
            if (currentUri!!.host == nextUri.host && currentUri!!.path == nextUri.path) {
                val nextGameId = nextUri.getQueryParameter(GAME_PARAMETER_KEY)
                return if (nextGameId != null && nextGameId != gameId && lobby.isGameExists(nextGameId, true)) {
                    nextGameId
                } else null
            }
        }
        return null
    }

    override fun setCurrentUrl(url: String) {
        currentUri = Uri.parse(url)
    }

    override fun registerHtcmdCommandHandler(
        commandName: String,
        commandHandler: HtcmdCommandHandler
    ) {
        webViewClient.registerHtcmdCommandHandler(commandName, commandHandler)
    }

    override fun unregisterHtcmdCommandHandler(handler: HtcmdCommandHandler?) {
        webViewClient.unregisterHtcmdCommandHandler(handler)
    }

    /**
     * nextGameId must be non-null; the lookup is flagged as an HTML game launch.
     */
    override fun isGameInstalled(nextGameId: String?): Boolean {
        val launchGameParams = LaunchGameParams(nextGameId!!)
        launchGameParams.htmlGameLaunch = true
        return lobby.isGameInstalled(nextGameId, launchGameParams)
    }

    override val isLoggedIn: Boolean
        get() = lobby.userInfo.isLoggedIn

    /**
     * With no launch URL configured, technology "X" yields "LAUNCH_URL_FOR_X_IS_EMPTY" (null
     * yields "..._null_..."), so the result is never null.
     */
    private fun getUrlType(gameTechnology: String?): String {
        val setting = lobby.getGameTechnologySetting(gameTechnology)
        return setting.launchUrl ?: "LAUNCH_URL_FOR_${gameTechnology}_IS_EMPTY"
    }

    /**
     * Engine types 3 and 4 map temptoken to their own placeholder; every other type sends an empty
     * map.
     */
    private fun getOverriddenPlaceholders(@GameEngine.Type engineType: Int): Map<String, String> {
        val placeholders = HashMap<String, String>()
        when (engineType) {
            3 -> placeholders[TEMPTOKEN_PARAM_NAME] = HTML_TEMPTOKEN_PARAM_VALUE
            4 -> placeholders[TEMPTOKEN_PARAM_NAME] = LIVE_TEMPTOKEN_PARAM_VALUE
        }
        return placeholders
    }

    /**
     * After appending the engine's parameters, the real digit is 1 in real mode, 2 when logged in
     * with demo-mode login enabled and not quick-spin, otherwise 0.
     */
    private fun addAdditionalParams(@GameEngine.Type engineType: Int, gameUrl: String?): String {
        val uriBuilder = Uri.parse(gameUrl).buildUpon()
        for ((key, value) in getAdditionalQueryParams(engineType)) {
            uriBuilder.appendQueryParameter(key, value)
        }
        val realTokenValue = when {
            isRealMode -> "1"
            lobby.userInfo.isLoggedIn && lobby.isDemoModeLoggedInEnabled && !isQuickSpinGame() -> "2"
            else -> "0"
        }
        // The greedy prefix makes the regex match the last "real=" followed by a digit and replace
        // only that digit. For example, "...&real=0&x=1" becomes "...&real=1&x=1" in real mode,
        // and a URL without real=<digit> is returned unchanged.
        return uriBuilder.build().toString().replaceFirst("(^.*real=)(\\d)(.*$)".toRegex(), "$1$realTokenValue$3")
    }

    /**
     * Only engine type 3 gets viewport=css and an empty-valued swipeUpOff parameter.
     */
    private fun getAdditionalQueryParams(@GameEngine.Type engineType: Int): Map<String, String> {
        val params = HashMap<String, String>()
        when (engineType) {
            3 -> {
                params[VIEWPORT_PARAM_NAME] = VIEWPORT_PARAM_VALUE
                params[SWIPEUPOFF_PARAM_NAME] = SWIPEUPOFF_PARAM_VALUE
            }
        }
        return params
    }

    /**
     * Quick-spin games are excluded from the demo value 2 in addAdditionalParams.
     */
    private fun isQuickSpinGame(): Boolean = GameTechnology.QSP.value == gameInfo.gameTechnology || gameId.endsWith(
        QSP_GAME_POSTFIX)

    companion object {
        private const val GAME_PARAMETER_KEY = "game"
        private const val GPAS_GAME_PREFIX = "gpas_"
        private const val HTML_TEMPTOKEN_PARAM_VALUE = "{htmltoken}"
        private const val LIVE_TEMPTOKEN_PARAM_VALUE = "{livetoken}"
        private const val QSP_GAME_POSTFIX = "_qsp"
        private const val SWIPEUPOFF_PARAM_NAME = "swipeUpOff"
        private const val SWIPEUPOFF_PARAM_VALUE = ""
        private const val TEMPTOKEN_PARAM_NAME = "temptoken"
        private const val VIEWPORT_PARAM_NAME = "viewport"
        private const val VIEWPORT_PARAM_VALUE = "css"
    }
}
