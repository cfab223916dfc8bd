/*
 * Runs an HTML game in a WebView, inside a frame that also holds the regulation clock's container
 * and a horizontal progress bar. onCreate finds the game in the lobby by its id argument.
 * onCreateView builds the web client, model, presenter, message manager, reality check and clock,
 * then subscribes to the game's bridge messages. Lifecycle callbacks forward to these objects,
 * with pause and stop undoing resume and start in reverse order. The presenter drives loading and
 * errors through the View methods; the message manager receives this fragment and a JavaScript
 * evaluator for its replies.
 */
package com.bralevo.unified.html.game

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.bralevo.gameplatform.context.GameContextProvider
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.realityCheckAnswer
import com.bralevo.unified.commons.game.GameContract
import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.commons.webkit.UnifiedWebViewClient
import com.bralevo.unified.html.MessageManager
import com.bralevo.unified.html.MessageToExecutable
import com.bralevo.unified.html.features.realitycheck.RealityCheckHtml
import com.bralevo.unified.html.platform.PageType

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * An HTML game in a WebView: the presenter loads the game's URL, the game's bridge messages go
 * through the message manager of its integration, and the regulation clock and reality check run
 * over it.
 */
class HtmlGameFragment : Fragment(), HtmlGameContract.View, HtmlMessageView, GameContextProvider,
    UnifiedWebViewClient.StateChangedListener, GameContract.Navigator {

    private lateinit var lobby: GamesLobbyInterface
    private lateinit var gameInfo: LobbyGameInfo
    private lateinit var webView: WebView
    private lateinit var loadingView: ProgressBar
    private lateinit var webViewClient: UnifiedWebViewClient
    private lateinit var model: HtmlGameModel
    private lateinit var presenter: HtmlGamePresenter
    private lateinit var messageManager: MessageManager
    private lateinit var realityCheck: RealityCheckHtml
    private lateinit var regulationClockWrapper: RegulationClockWrapper
    private lateinit var htmlGameContext: HtmlGameContext
    /**
     * Both subscriptions are ended in onDestroyView; the balance one exists only after the game
     * reports it is ready.
     */
    private var messagesSubscription: Subscription? = null
    private var balanceSubscription: Subscription? = null
    /**
     * Read from the arguments on each use; it tells the game wrapper which game a load, busy or
     * finish call is about.
     */
    private val slot: Int get() = requireArguments().getInt(ARG_SLOT)

    /**
     * Valid only after onCreate has set the backing field.
     */
    override val gameContext: HtmlGameContext get() = htmlGameContext

    /**
     * The hosting activity must implement GameWrapper, or this cast throws.
     */
    override val gameWrapper: GameWrapper get() = requireActivity() as GameWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lobby = gameWrapper.lobby
        // A missing id argument or a game unknown to the lobby throws here, so every later step
        // can rely on gameInfo.
        gameInfo = requireNotNull(lobby.getLobbyGameInfo(requireArguments().getString(ARG_GAME_ID)!!))
        // The context is tagged with the game's id before the reality check and clock receive it
        // in onCreateView.
        htmlGameContext = HtmlGameContext(requireActivity()).apply { gameCode = gameInfo.id }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // JavaScript must be on for the game and its injected bridge interfaces to work.
        webView = WebView(context).apply { settings.javaScriptEnabled = true }
        // With max 100, progress values from the game are treated as percent; for example 40 fills
        // the bar to 40%.
        loadingView = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        val regulationContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        // The client gets the lobby's settings before it is attached to the WebView, and the
        // interfaces are injected only after attaching.
        webViewClient = UnifiedWebViewClient(lobby.getGameHtcmdUrlAdapter(gameInfo.engineType), lobby.isJsInterfaceEnabled, true)
        webViewClient.setIgnoreSslErrors(lobby.isSslIgnoreEnabled)
        if (lobby.isHtmlGamePageTimeoutDisabled) webViewClient.disableTimeout()
        webViewClient.setWebViewStateListener(this)
        webView.webViewClient = webViewClient
        webViewClient.injectJavaScriptInterface(webView)
        webViewClient.injectPostMessageInterface(webView)

        // The real-mode argument goes to the model, and goToGame later reads it back from there.
        model = HtmlGameModel(requireActivity(), webViewClient, lobby, gameInfo, requireArguments().getBoolean(ARG_REAL_MODE))
        presenter = HtmlGamePresenter(model, this, this, lobby.gamePreferences)
        // Replies to the game are sent by evaluating JavaScript in this WebView, and their results
        // are ignored.
        messageManager = MessageManager(this, gameWrapper, gameInfo.integrationType) { js -> webView.evaluateJavascript(js, null) }
        realityCheck = RealityCheckHtml(htmlGameContext, messageManager)
        regulationClockWrapper = RegulationClockWrapper(regulationContainer, lobby, gameWrapper, gameInfo, htmlGameContext)

        // The game's bridge messages, from either JS interface, are mapped by the game's protocol
        // and run on the main thread in the order they came.
        messagesSubscription = Observable.merge(webViewClient.postMessagesObservable, webViewClient.messagesObservable)
            .concatMap { message -> Observable.defer(MessageToExecutable(gameInfo.integrationType, message)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it.execute(messageManager.handler) }

        // FrameLayout draws later children on top, so the clock's container sits over the game and
        // the progress bar sits over both, at full width and natural height.
        return FrameLayout(context).apply {
            addView(webView)
            addView(regulationContainer)
            addView(loadingView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
        regulationClockWrapper.onActivityStart()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webViewClient.onResume()
        presenter.onResume()
        messageManager.onResume()
        realityCheck.activate()
    }

    /**
     * Mirrors onResume in reverse order and tells the reality check whether the activity is
     * finishing.
     */
    override fun onPause() {
        realityCheck.deactivate(requireActivity().isFinishing)
        messageManager.onPause()
        presenter.onPause()
        webViewClient.onPause()
        webView.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()
        regulationClockWrapper.onActivityStop()
        super.onStop()
    }

    /**
     * The subscriptions are cut first, so no bridge message or balance update reaches objects
     * being torn down. The WebView is destroyed last, after its state listener has been removed.
     */
    override fun onDestroyView() {
        messagesSubscription?.unsubscribe()
        balanceSubscription?.unsubscribe()
        regulationClockWrapper.onActivityDestroy()
        presenter.onDestroy()
        webViewClient.removeWebViewStateListener()
        webView.destroy()
        super.onDestroyView()
    }

    // UnifiedWebViewClient.StateChangedListener

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        presenter.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The post-message listener is added on every finished page, so a newly loaded page has it
        // before the presenter hears of the load.
        webViewClient.addJsPostMessageInterfaceListener(view)
        presenter.onPageFinished(url)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        presenter.onWebViewError()
    }

    override fun onPageTimeout() {
        presenter.onPageTimeout()
    }

    /**
     * The presenter decides whether the WebView may load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = presenter.shouldOverrideUrlLoading(url)

    /**
     * SSL errors reach the presenter through the same call as other load errors.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        presenter.onWebViewError()
    }

    override fun onInterceptRequest() {}

    // GameContract.Navigator

    override fun goToGame(gameId: String, gameSource: String) {
        // The new game keeps the current mode, is marked as an HTML launch, and carries its source
        // under the analytics key {game_source}.
        switchGame(LaunchGameParams(gameId, isRealMode = model.isRealMode, htmlGameLaunch = true,
            analyticParams = mapOf("{game_source}" to gameSource)))
    }

    override fun openGameInfo(gameCode: String, platform: String) {
        lobby.openGameInfo(requireActivity(), gameCode, platform)
    }

    // HtmlGameContract.View

    override fun showNoInternetError() {
        lobby.commonDialogs.showMessageDialog(requireActivity(), TAG, AlertDialogConstants.ALERT_ID_NO_INET, I18N["LOBBY_NO_INTERNET_MESSAGE"], null)
    }

    override fun showLogin() {
        gameWrapper.showLogin()
    }

    override fun logout() {
        // Both the result and any error of the logout are ignored here.
        lobby.logout().subscribe({}, {})
    }

    override fun loadGame(url: String) {
        webView.loadUrl(url)
    }

    /**
     * The game is loaded again, by a new presenter, in the mode the model now holds.
     */
    override fun reload(isRealMode: Boolean) {
        // The old presenter is stopped before its replacement goes through start and resume, so
        // two presenters never run together.
        presenter.onStop()
        presenter = HtmlGamePresenter(model, this, this, lobby.gamePreferences)
        presenter.onStart()
        presenter.onResume()
    }

    override fun showError() {
        lobby.commonDialogs.showMessageDialog(requireActivity(), TAG, AlertDialogConstants.ALERT_ID_HTML_GAME_ERROR, I18N["LOBBY_GAME_INFO_GAME_UNAVAILABLE"], null)
    }

    override fun showGameSplashScreen() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideGameSplashScreen(forceHide: Boolean) {
        loadingView.visibility = View.GONE
    }

    /**
     * The game context's gameLoaded stream is signalled before the wrapper is told about this
     * slot.
     */
    override fun onGameLoaded() {
        htmlGameContext.gameLoaded.onNext(true)
        gameWrapper.onGameLoaded(slot)
    }

    override fun openExternalPage(url: String, title: String?, gameId: String?) {
        lobby.openUrl(requireActivity(), title.orEmpty(), url)
    }

    override fun goToLobby() {
        gameWrapper.goToLobby()
    }

    override fun openTransactions() {
        lobby.openImsPage(requireActivity(), PageType.transactions.name)
    }

    override fun openWithdrawal() {
        lobby.openImsPage(requireActivity(), PageType.withdraw.name)
    }

    override fun openDeposit() {
        lobby.openDepositPage(requireActivity())
    }

    override fun showBlankPage() {
        webView.loadUrl(BLANK_PAGE)
    }

    /**
     * A UCIP game that runs is asked to close first; it closes when it answers.
     */
    override fun closeGame(showCloseDialog: Boolean) {
        // The checks run in order. The exit dialog comes first. If there is no dialog, a close
        // request goes to the game when the message manager needs one. Only when neither applies
        // is the slot finished at once. Answering yes in the dialog calls this again with false.
        when {
            showCloseDialog -> lobby.commonDialogs.showGameExitDialog(requireActivity(), TAG)
            messageManager.isCloseRequestNeeded() -> messageManager.closeGameRequest()
            else -> gameWrapper.finishGame(slot)
        }
    }

    // GameContract.View

    override fun onReconnected() {
        presenter.reload()
    }

    override fun onGameAdvisorResult(resultCode: Int, data: Intent?, needShowReopenGameAdvisorDialog: Boolean) {}

    override fun onLoginFailed() {}

    override fun onLoggedIn() {
        presenter.onLoggedIn()
    }

    override fun onClose() {
        closeGame(false)
    }

    override fun onFinishing() {
        lobby.gamePreferences.removeWindowSessionId(gameInfo.id)
    }

    override fun onAlertUrlClicked(id: Int, url: String) {
        lobby.openUrl(requireActivity(), "", url)
    }

    override fun onResize(isForFullscreen: Boolean) {
        messageManager.sender.onResize(isForFullscreen)
    }

    override fun setQuickSwitchEnabled(isQuickSwitchEnabled: Boolean) {}

    /**
     * The exit dialog's yes closes the game; the reality check's answer goes to the server.
     */
    override fun onAlertButtonClicked(id: Int, buttonType: Int, extras: Bundle?) {
        // Only the positive button of the close dialog closes the game; its other buttons do
        // nothing.
        if (id == AlertDialogConstants.ALERT_ID_CLOSE_GAME && buttonType == AlertDialogConstants.BUTTON_POSITIVE_ID) {
            closeGame(false)
        } else if (id == AlertDialogConstants.ALERT_ID_REALITY_CHECK) {
            // The dialog id is read from the extras; when the extras are null, null is passed on.
            realityCheck.realityCheckDialogButtonClicked(extras?.getString(RealityCheckDialogs.DIALOG_ID), realityCheckAnswer(buttonType, extras))
        }
    }

    override fun onAlertCheckBoxStateChanged(id: Int, checked: Boolean) {
        if (id == AlertDialogConstants.ALERT_ID_CLOSE_GAME) {
            lobby.gamePreferences.notShowExitDialogAgain = checked
        }
    }

    override fun onBackPressed() {
        presenter.onBackButtonClicked()
    }

    /**
     * Wraps the context's busy stream in the RxJava 1 Observable type this method returns.
     */
    override fun getGameBusy(): Observable<Boolean> = RxBridge.create(htmlGameContext.getBusyObservableRx2())

    override fun isSupportBothScreenOrientations(): Boolean = true

    /**
     * No dialog is shown while the game reports itself busy.
     */
    override fun canShowDialog(): Boolean = !htmlGameContext.isBusy()

    override fun isRedirectMode(): Boolean = presenter.isRedirectMode

    override fun setLoadingView(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onReconnectionDialogClose() {}

    override fun isMultiGameSwitchingEnabled(): Boolean = false

    override fun skipMessageWSM(): Boolean = false

    /**
     * A message may be processed if it allows a busy state or if the game is idle; for example,
     * busy and not allowed gives false.
     */
    override fun allowMessageProcessingWSM(canShowInGameBusyState: Boolean): Boolean = canShowInGameBusyState || !htmlGameContext.isBusy()

    // HtmlMessageView

    override fun saveWindowId(windowSessionId: String) {
        presenter.saveWindowSessionId(context, gameInfo.id, windowSessionId)
    }

    override fun setLoadingViewProgress(progress: Int) {
        loadingView.progress = progress
    }

    override fun openPage(pageType: String) {
        presenter.sendEvent(pageType)
        // The event is sent first. Deposit opens the deposit page, and any other page type opens
        // the IMS page of that name.
        if (pageType == PageType.deposit.name) openDeposit() else lobby.openImsPage(requireActivity(), pageType)
    }

    override fun onGameBusy(isBusy: Boolean) {
        // The busy flag goes both to the context's subject and to the wrapper for this slot.
        htmlGameContext.busySubject.onNext(isBusy)
        gameWrapper.onGameStateChanged(slot, isBusy)
    }

    override fun onAutoplay(isStarted: Boolean) {
        htmlGameContext.isAutoplayStarted = isStarted
    }

    /**
     * Once ready, the game is kept told of the player's balance.
     */
    override fun onGameReady() {
        hideGameSplashScreen(true)
        messageManager.onGameReady()
        // Any earlier balance subscription is ended first, so a repeated ready message does not
        // leave two subscriptions updating the game.
        balanceSubscription?.unsubscribe()
        balanceSubscription = lobby.totalBalanceObservable.subscribe { messageManager.balanceUpdated(it) }
    }

    override fun onReload() {
        presenter.reload()
    }

    override fun switchGame(params: LaunchGameParams) {
        lobby.switchGame(requireActivity(), params)
    }

    override fun onInitializationRequest(version: String, features: List<String>) {}

    override fun closeGameEventually() {
        // Finishes the slot at once, without the close request that closeGame may send.
        gameWrapper.finishGame(slot)
    }

    override fun redirect(url: String) {
        webView.loadUrl(url)
    }

    override fun openUrl(url: String) {
        lobby.openUrl(requireActivity(), "", url)
    }

    override fun playForReal() {
        presenter.playForReal()
    }

    companion object {
        private const val TAG = "HtmlGameFragment"
        private const val ARG_GAME_ID = "gameId"
        private const val ARG_REAL_MODE = "realMode"
        private const val ARG_SLOT = "slot"
        private const val BLANK_PAGE = "about:blank"

        /**
         * These three arguments are read back from the bundle: the id in onCreate, the mode in
         * onCreateView, and the slot on each use.
         */
        fun newInstance(gameId: String, isRealMode: Boolean, slot: Int) = HtmlGameFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_GAME_ID, gameId)
                putBoolean(ARG_REAL_MODE, isRealMode)
                putInt(ARG_SLOT, slot)
            }
        }
    }
}
