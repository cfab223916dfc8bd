/*
 * Turns callbacks from the HTML game into actions on the view, the game wrapper and the lobby,
 * with one receiver object per integration protocol plus one for the platform's own messages. Each
 * receiver maps its protocol's events onto a small set of shared helpers, so a "game ready",
 * "busy", "close" or "sound" event ends in the same view or lobby call whichever protocol sent it.
 * Some receivers also reply to the game through messageManager.sender. The mutable flags
 * isAutoPlay and isUCIPRunning are shared state: UCIP and NetEnt events set them, round events
 * read isAutoPlay, and MessageManager.isCloseRequestNeeded reads isUCIPRunning.
 */
package com.bralevo.unified.html

import android.webkit.URLUtil

import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.html.evolution.EvolutionProtocol
import com.bralevo.unified.html.game.HtmlMessageView
import com.bralevo.unified.html.igt.IGTProtocol
import com.bralevo.unified.html.netent.NetEntProtocol
import com.bralevo.unified.html.platform.ClientPlatform
import com.bralevo.unified.html.scientificgames.ScientificGamesProtocol
import com.bralevo.unified.html.ucip.UniversalClientIntegrationProtocol
import com.bralevo.unified.utils.Logger

/**
 * Handles messages received from the HTML game for every supported integration protocol.
 *
 * @property view view receiving the handled messages
 */
class MessageHandler(private val view: HtmlMessageView, private val gameWrapper: GameWrapper, private val messageManager: MessageManager) {

    /**
     * Set only by the UCIP and NetEnt autoplay notifications, not by the platform's onAutoPlay.
     * While it is true, UCIP and NetEnt round start and end events leave the view's busy state
     * unchanged.
     */
    var isAutoPlay = false
    /**
     * The lobby reference is read from gameWrapper once, at construction, and reused by every
     * helper below.
     */
    private val lobby = gameWrapper.lobby
    /**
     * Becomes true on a UCIP initializationRequest and false on a close command or close response.
     * MessageManager.isCloseRequestNeeded returns true only while this is true and the integration
     * type is UCIP.
     */
    var isUCIPRunning = false

    /**
     * Receiver for the platform's own messages. A progress message both shows the loading view and
     * sets its percent, so the first progress update also makes the loading view visible.
     */
    val protocolHandler: ClientPlatform = object: ClientPlatform {
        override fun showGameLoadingProgress(percent: Int) {
            this@MessageHandler.onShowGameLoading(true)
            this@MessageHandler.onShowGameLoadingProgress(percent)
        }

        override fun showGameReady() {
            this@MessageHandler.onShowGameLoading(false)
            this@MessageHandler.onGameReady()
        }

        override fun saveWindowId(windowId: String) {
            Logger.d("WindowSessionId = $windowId")
            this@MessageHandler.view.saveWindowId(windowId)
        }

        override fun showPage(pageType: String) {
            this@MessageHandler.onOpenPage(pageType)
        }

        override fun onAutoPlay(isAutoPlayStart: Boolean) {
            if (isAutoPlayStart) {
                this@MessageHandler.onAutoPlayStart()
            } else {
                this@MessageHandler.onAutoPlayEnd()
            }
        }

        override fun onGameBusy(isBusy: Boolean) {
            this@MessageHandler.onGameBusy(isBusy)
        }

        // Answers readiness back to the game through the sender; unlike showGameReady, it does not
        // touch the loading view.
        override fun onGameReadyTakeMessage() {
            this@MessageHandler.messageManager.sender.onGameReady()
        }

        override fun onGetAllLocalStorageValuesRequest(frameName: String?) {
            this@MessageHandler.messageManager.sender.onGetAllLocalStorageValuesRequest(frameName)
        }

        override fun onPlayForReal() {
            this@MessageHandler.onPlayForReal()
        }

        override fun onGameLogOut() {
            this@MessageHandler.onCloseGame()
        }
        
        override fun setLocalStorageValue(key: String?, value: String?) {
            Logger.d("setLocalStorageValue: key - $key, value - $value")
            val preferences = this@MessageHandler.lobby.gamePreferences
            // Both key and value must be non-null: the !! operators throw NullPointerException
            // before anything is saved.
            preferences.saveLocalStorageValue(key!!, value!!)
        }

        // The id is resolved through lobby.convertToImsGameId. The launch goes through gameWrapper
        // rather than the view, is tagged with the in-game lobby source, and leaves real mode
        // unset, unlike onSwitchGame.
        override fun onLaunchGame(gameId: String) {
            val resolvedGameId = this@MessageHandler.lobby.convertToImsGameId(gameId)
            Logger.d("onLaunchGame: gameId - $gameId and resolved gameId: $resolvedGameId")
            val gameParams = LaunchGameParams(resolvedGameId)
            gameParams.htmlGameLaunch = true
            gameParams.analyticsParams = hashMapOf("{game_source}" to "in-game lobby")
            this@MessageHandler.gameWrapper.launchGame(gameParams)
            
        }

        override fun onGamePromptReload() {
            this@MessageHandler.view.onReload()
        }
    }

    val ucipHandler: UniversalClientIntegrationProtocol.Receiver = object : UniversalClientIntegrationProtocol.Receiver {

        // Sets the running flag first, then echoes the same version and features back in
        // initializationResponse, and only then tells the view.
        override fun initializationRequest(version: String, features: List<String>) {
            this@MessageHandler.isUCIPRunning = true
            this@MessageHandler.messageManager.sender.ucipTransmitter.initializationResponse(version, features)
            this@MessageHandler.onInitializationRequest(version, features)
        }

        // Order: flag, then view, then game wrapper. The flag must be set first, so that round
        // events arriving afterwards are already ignored.
        override fun autoPlayStartNotification() {
            this@MessageHandler.isAutoPlay = true
            this@MessageHandler.view.onAutoplay(true)
            this@MessageHandler.onAutoPlayStart()
        }

        override fun autoPlayEndNotification() {
            this@MessageHandler.isAutoPlay = false
            this@MessageHandler.view.onAutoplay(false)
            this@MessageHandler.onAutoPlayEnd()
        }

        // For example, with isAutoPlay true, onGameRound(true) makes no view call; with it false,
        // the view is set busy.
        override fun onGameRound(isRunning: Boolean) {
            if (!this@MessageHandler.isAutoPlay) {
                this@MessageHandler.view.onGameBusy(isRunning)
            }
        }

        override fun playForRealCommand() {
            this@MessageHandler.onPlayForReal()
        }

        override fun loadingStartNotification() {
            this@MessageHandler.onShowGameLoading(true)
            this@MessageHandler.view.setLoadingView(false)
        }

        override fun loadingProgressNotification(percentageDone: Int) {
            this@MessageHandler.onShowGameLoadingProgress(percentageDone)
        }

        override fun loadingEndNotification() {
            this@MessageHandler.view.setLoadingView(false)
        }

        override fun gameReadyNotification() {
            this@MessageHandler.onGameReady()
        }

        override fun closeGameCommand() {
            // The command and the response both clear the flag, so isCloseRequestNeeded reports
            // false after either one.
            this@MessageHandler.isUCIPRunning = false
            this@MessageHandler.onCloseGame()
        }

        override fun closeGameResponse() {
            this@MessageHandler.isUCIPRunning = false
            this@MessageHandler.onCloseGame()
        }

        override fun errorNotification() {
            
        }

        // A game change notification and a switch command are handled identically through
        // onSwitchGame.
        override fun gameChangeNotification(actionId: String, action: Map<String, String>?) {
            this@MessageHandler.onSwitchGame(actionId, action)
        }

        override fun switchGameCommand(actionId: String, action: Map<String, String>?) {
            this@MessageHandler.onSwitchGame(actionId, action)
        }

        override fun betUpdateNotification() {
            
        }

        override fun balanceUpdateNotification() {
            
        }

        override fun openPageCommand(pageCode: String, url: String) {
            this@MessageHandler.onOpenPage(pageCode, url)
        }

        override fun pauseNotification(isHidden: Boolean) {
            
        }

        override fun uiStateNotification(isBusy: Boolean) {
            this@MessageHandler.onGameBusy(isBusy)
        }

        override fun bettingPeriodStartNotification() {
            
        }

        override fun bettingPeriodEndNotification() {
            
        }

        override fun soundUpdateNotification(isMuteEnabled: Boolean) {
            // UCIP reports the mute state while the lobby takes a sound-on flag, so the value is
            // inverted: isMuteEnabled true leads to setSoundEnabled(false).
            this@MessageHandler.onSoundUpdate(!isMuteEnabled)
        }

        override fun customActionCommand() {
            
        }

        override fun closeGameErrorResponse() {
            
        }

        override fun openSuitePage(suiteCode: String, param: String) {
            this@MessageHandler.gameWrapper.showSuitePage(suiteCode, param)
        }
    }

    /**
     * A wager start or completion maps to busy true or false. A report of insufficient funds opens
     * the deposit screen on the view.
     */
    val igtHandler: IGTProtocol.Receiver = object : IGTProtocol.Receiver {

        override fun gameInit() {
            this@MessageHandler.onGameReady()
        }

        override fun closeGame() {
            this@MessageHandler.onCloseGame()
        }

        override fun audioEnabled(enabled: Boolean) {
            this@MessageHandler.onSoundUpdate(enabled)
        }

        override fun wagerStarted() {
            this@MessageHandler.onGameBusy(true)
        }

        override fun wagerComplete() {
            this@MessageHandler.onGameBusy(false)
        }

        override fun insufficientFunds() {
            this@MessageHandler.view.openDeposit()
        }
    }

    /**
     * An animation start or completion maps to busy true or false. A redirect is passed on only
     * with a non-null url; a null url is dropped.
     */
    val sgHandler: ScientificGamesProtocol.Receiver = object : ScientificGamesProtocol.Receiver {
        
        override fun gameAnimationStart() {
            this@MessageHandler.onGameBusy(true)
        }

        override fun gameAnimationComplete() {
            this@MessageHandler.onGameBusy(false)
        }

        override fun gameRevealed() {
            this@MessageHandler.onGameReady()
        }

        override fun reload(url: String?) {
            
        }

        override fun redirect(url: String?) {
            if (url != null) {
                this@MessageHandler.view.redirect(url)
            }
        }
    }

    /**
     * Handles autoplay and rounds the same way as the UCIP receiver. A game error closes the game,
     * just like going to the lobby.
     */
    val netEntHandler: NetEntProtocol.Receiver = object: NetEntProtocol.Receiver {

        override fun gameReady() {
            this@MessageHandler.onGameReady()
        }

        override fun goToLobby() {
            this@MessageHandler.onCloseGame()
        }

        override fun audioToggle(enabled: Boolean) {
            this@MessageHandler.onSoundUpdate(enabled)
        }

        override fun gameError() {
            this@MessageHandler.onCloseGame()
        }

        override fun autoplayStarted() {
            this@MessageHandler.isAutoPlay = true
            this@MessageHandler.view.onAutoplay(true)
            this@MessageHandler.onAutoPlayStart()
        }

        override fun autoplayStopped() {
            this@MessageHandler.isAutoPlay = false
            this@MessageHandler.view.onAutoplay(false)
            this@MessageHandler.onAutoPlayEnd()
        }

        override fun gameRoundStarted() {
            if (!this@MessageHandler.isAutoPlay) {
                this@MessageHandler.view.onGameBusy(true)
            }
        }

        override fun gameRoundEnded() {
            if (!this@MessageHandler.isAutoPlay) {
                this@MessageHandler.view.onGameBusy(false)
            }
        }
    }

    /**
     * On application ready, it subscribes through the Evolution transmitter before signalling
     * readiness to the view.
     */
    val evolutionHandler: EvolutionProtocol.Receiver = object: EvolutionProtocol.Receiver {
        
        override fun applicationReady() {            
            this@MessageHandler.messageManager.sender.evolutionTransmitter.subscribe()
            this@MessageHandler.onGameReady()
        }

        override fun applicationUnload() {
            
        }

        override fun showDeposit() {
            this@MessageHandler.view.openDeposit()
        }

        override fun showResponsibleGaming() {
            // No url is passed, so onOpenPage opens the page by its UrlType id through
            // view.openPage.
            this@MessageHandler.onOpenPage(UrlType.RESPONSIBLE_GAMING.id())
        }

        override fun showBusy(active: Boolean) {
            // The view receives the inverse of the flag: active true calls onGameBusy(false).
            this@MessageHandler.view.onGameBusy(!active)
        }
    }

    private fun onSoundUpdate(isSoundOn: Boolean) {
        Logger.d("onSoundUpdate - ${isSoundOn}")
        this.lobby.setSoundEnabled(isSoundOn)
    }

    private fun onInitializationRequest(version: String, features: List<String>) {
        this.view.onInitializationRequest(version, features)
    }

    /**
     * Checked in order: "lobby" closes the game with closeGame(false) whatever the url is;
     * otherwise an http or https url (URLUtil.isNetworkUrl) opens that url; otherwise the page
     * type is opened. For example, ("help", null) leads to openPage("help").
     */
    private fun onOpenPage(pageType: String, url: String? = null) {
        Logger.d("showPage - $pageType")
        if (pageType == "lobby") {
            this.view.closeGame(false)
        } else if (url != null && URLUtil.isNetworkUrl(url)) {
            this.view.openUrl(url)
        } else {
            this.view.openPage(pageType)
        }
    }

    private fun onGameBusy(isBusy: Boolean) {
        Logger.d("onGameBusy - $isBusy")
        this.view.onGameBusy(isBusy)
    }

    /**
     * Unlike onLaunchGame, it copies the lobby's real-mode flag, hands the params to
     * view.switchGame instead of the game wrapper, and tags the source as "unknown".
     */
    private fun onSwitchGame(actionId: String, action: Map<String, String>?) {
        val gameId = this.lobby.convertToImsGameId(actionId)
        Logger.d("onSwitchGame: gameId - $actionId and resolved gameId: $gameId")
        val gameParams = LaunchGameParams(gameId)
        gameParams.isRealMode = this.lobby.isRealMode
        gameParams.htmlGameLaunch = true
        gameParams.analyticsParams = hashMapOf("{game_source}" to "unknown")
        this.view.switchGame(gameParams)
    }

    /**
     * Every close path from all the receivers, including errors, ends here with
     * closeGameEventually.
     */
    private fun onCloseGame() {
        Logger.d("onCloseGame")
        this.view.closeGameEventually()
    }

    private fun onAutoPlayStart() {
        Logger.d("onAutoPlayStart")
        this.gameWrapper.onAutoPlayStarted()
    }

    private fun onAutoPlayEnd() {
        Logger.d("onAutoPlayEnd")
        this.gameWrapper.onAutoPlayStopped()
    }

    private fun onPlayForReal() {
        this.view.playForReal()
    }

    /**
     * Public, so callers outside the receivers can also toggle the loading view.
     */
    fun onShowGameLoading(isShow: Boolean) {
        this.view.setLoadingView(isShow)
    }

    fun onShowGameLoadingProgress(percent: Int) {
        Logger.d("showGameLoadingProgress - $percent")
        this.view.setLoadingViewProgress(percent)
    }

    /**
     * Hides the loading view before telling the view the game is ready, so each protocol's ready
     * event clears the loading state.
     */
    fun onGameReady() {
        Logger.d("onGameReady")
        this.view.setLoadingView(false)
        this.view.onGameReady()
    }
    
}
