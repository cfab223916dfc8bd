/*
 * Drives an in-game overlay menu with a menu button, balance and play-mode labels, a bottom bar
 * and a version label, plus a clock widget, regulation button and regulations panel that come from
 * the lobby. During construction it reads the lobby's real-mode flag to decide whether the clock
 * widget and regulation button appear. It then subscribes to game mode changes so that both are
 * checked again on every switch. Activity start and stop show or hide the clock and refresh the
 * server time offset, and destroy releases both subscriptions. Menu taps and enable changes go to
 * registered GameMenuListener objects, and EventBus events update the regulations panel when one
 * exists.
 */
package com.bralevo.gameplatform.overlay.view.game

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.gameplatform.GameStateController
import com.bralevo.unified.commons.GamesLobbyInterface as Lobby
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.R
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.event.regulation.SpainPanelVisibilityEvent
import com.bralevo.gameplatform.event.regulation.UpdateSpainRegulationsEvent
import com.bralevo.gameplatform.event.regulation.UpdateTimeSpainRegulationsEvent
import com.bralevo.gameplatform.interfaces.RegulationsContainerProvider
import com.bralevo.gameplatform.overlay.view.AbstractView
import com.bralevo.gameplatform.regulations.RegulationsRules
import com.bralevo.nativeclient.utils.ViewUtils
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import de.greenrobot.event.EventBus
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import rx.Subscription
import rx.functions.Action1

/**
 * Every view field is resolved while the object is being built, so the layout passed as view must
 * already contain each referenced id.
 */
class GameMenuView(
    val fragmentManager: FragmentManager,
    view: View,
    context: Context,
    private val componentProvider: ComponentProvider,
    private val regulationsContainerProvider: RegulationsContainerProvider,
    private val gameStateController: GameStateController
) : AbstractView(view, context) {

    /**
     * Balance types and bottom bar modes are plain ints, interpreted only by setBalanceType and
     * setBottomBarMode.
     */
    companion object {
        private const val BALANCE_TYPE_GOOD = 0
        private const val BALANCE_TYPE_ALERT = 1
        private const val BOTTOM_BAR_MODE_PLAY_FOR_FUN = 0
        private const val BOTTOM_BAR_MODE_RESP_GAMING = 1
        /**
         * The comparison in setBalance is strictly greater, so a balance of 1000 shows the alert
         * icon and 1001 shows coins.
         */
        private const val MIN_NON_ALERT_BALANCE: Long = 1000
        /**
         * Shown as the balance whenever setPlayingMode(false) is called.
         */
        private const val DEFAULT_BALANCE: Long = 100000

        private val ID_VERSION_LABEL = R.id.gameMenuVersionLabel
    }

    /**
     * Kept so that onActivityDestroy can dispose the game mode stream.
     */
    private var gameModeSubscription: Disposable? = null

    /**
     * The setter writes the field before notifying listeners, so a listener that reads isEnabled
     * already sees the new value.
     */
    var isEnabled : Boolean = true
        set(enable) {
            menuButton.isEnabled = enable
            menuButtonContainer.isEnabled = enable
            field = enable
            fireGameMenuStateChanged(enable)
        }

    /**
     * Set only inside setupClockWidget; while it is null, setBottomBarVisibility skips the top
     * user name entirely.
     */
    private var topUserName: TextView? = null
    private var topClockWidget: IClockWidget? = null

    private val lobby : Lobby = NCGamePlatform.get().lobby

    private val coinsImage: ImageView = findViewById(R.id.coinsImage)
    private val balanceTextView: TextView = findViewById(R.id.balance)
    private val playForFunLabel: TextView = findViewById(R.id.playingForFunLabel)
    private val logo: ImageView = findViewById(R.id.bralevoLogo)

    private val gameCodeLabel: View = findViewById(R.id.gameCodeLabel)
    private val gameCodeTextView: TextView = findViewById(R.id.gameCodee)
    private val respGamingLabel: View = findViewById(R.id.responsibleGamingLabel)
    private val respGamingImage: View = findViewById(R.id.responsibleGamingImage)

    private val menuButtonContainer: View = findViewById(R.id.menuButtonContainer)
    private val menuButton: View = findViewById(R.id.menuButton)
    private val bottomBar: View = findViewById(R.id.bottomBar)

    private var regulationButtonContainer: FrameLayout = findViewById(R.id.regulationButtonContainer)
    /**
     * The button is created eagerly, but its view is attached only when setRegulationButton's rule
     * allows it.
     */
    private var skRegulationButton: IRegulationButton = lobby.getRegulationButton(regulationButtonContainer)

    private val versionLabel: TextView = findViewById(ID_VERSION_LABEL)
    /**
     * Assigned only in setupClockWidget, so without a clock widget it stays false and the user
     * name is hidden in both places that read it.
     */
    private var showUserName: Boolean = false
    private val textViewUserName: TextView = findViewById(R.id.userName)
    private val userNameContainer: View = findViewById(R.id.userNameContainer)
    private val topLayout: LinearLayout = findViewById(R.id.top_layout)
    /**
     * Created by initRegulationsView; while it is null, bus registration and every onEvent handler
     * do nothing.
     */
    private var regulationsPanel: IGameRegulationsPanel? = null
    private var serverTimeOffsetSubscription: Subscription? = null

    private val listeners: MutableList<GameMenuListener> = ArrayList()

    /**
     * Built from the regulation type; it decides whether the clock widget, its timer and the
     * regulation button may show.
     */
    private val regulationsRules = RegulationsRules(componentProvider.regulation.type, lobby)

    // Disables the pressed button for a short time to ignore repeated taps
    private val menuButtonListener = { v: View ->
        v.isEnabled = false
        v.postDelayed({ v.isEnabled = true }, 300)
        fireMenuButtonPressed()
    }

    /**
     * Visual state is set first, then the click listener, then the regulations panel, and finally
     * the game mode subscription.
     */
    init {

        if (context.resources.getBoolean(R.bool.is_logo_in_game_visible)) {
            logo.setImageResource(R.drawable.default_icon)
        }

        // The flag is read once here to seed the clock widget and regulation button; later changes
        // arrive through subscribeOnGameModeChange.
        val realMode = lobby.userGameService.isRealMode
        setClockWidget(realMode)
        setRegulationButton(realMode)
        setVersion()
        // This is the only call to setBottomBarMode, so the bottom bar always uses the
        // play-for-fun layout.
        setBottomBarMode(BOTTOM_BAR_MODE_PLAY_FOR_FUN)
        setBalanceType(BALANCE_TYPE_GOOD)

        initListeners()
        initRegulationsView()
        subscribeOnGameModeChange()

        val userNameLabel = findViewById<TextView>(R.id.userNameLabel)

        userNameLabel.text = I18N.get("GAMEUI_BOTTOM_BAR_USERNAME_TITLE")
    }

    /**
     * The parent check stops a repeated mode emission from adding the view twice; a view that is
     * already attached stays even if the rule later denies it.
     */
    private fun setRegulationButton(isRealMode: Boolean) {
        if (regulationsRules.canShowRegulationButton(isRealMode) && skRegulationButton.view?.parent == null) {
            regulationButtonContainer.addView(skRegulationButton.view)
        }
    }

    /**
     * Nothing happens unless the lobby enables the regulation panel. If the rules allow the clock,
     * it is built the first time and refreshed and shown after that. Otherwise only a widget
     * currently flagged enabled gets hidden.
     */
    private fun setClockWidget(isRealMode: Boolean) {

        if (lobby.isRegulationPanelEnabled) {

            if (regulationsRules.canShowClockWidget(isRealMode)) {

                if (topClockWidget == null) {
                    setupClockWidget()
                } else {
                    updateClockWidgetViews(topClockWidget)
                    setClockVisibility(true)
                }
            } else if (topClockWidget != null && topClockWidget!!.isClockWidgetEnable) {
                setClockVisibility(false)
            }

        }
    }

    /**
     * Keeps the widget's enable flag in step with its visibility, because setClockWidget reads
     * that flag to decide whether hiding is needed.
     */
    private fun setClockVisibility(isVisible: Boolean) {
        topClockWidget?.isClockWidgetEnable = isVisible
        topClockWidget?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * The widget's view goes into the same regulations container as the regulations panel.
     * topClockWidget is assigned before checkServerTimeOption because setServerTimeEnabled works
     * only through that field.
     */
    private fun setupClockWidget() {
        context.resources.getBoolean(R.bool.isFullDataFormat)
        val clockWidget = lobby.getClockWidget(context)!!.apply {
            isClockWidgetEnable = lobby.isRegulationPanelEnabled
            regulationsContainerProvider.regulationsContainer.addView(view)
        }
        topUserName = clockWidget.topUserName
        topUserName!!.visibility = View.GONE
        showUserName = lobby.licenseeSettings.showUserName

        updateClockWidgetViews(clockWidget)

        topClockWidget = clockWidget

        checkServerTimeOption()
    }

    /**
     * Pushes current lobby settings into the widget on first build and on each re-show. The game
     * session timer runs only when the logged-in timer is enabled and the launch mode is
     * REAL_MODE. Net position uses the current game code, or an empty string when that code is
     * null.
     */
    private fun updateClockWidgetViews(clockWidget: IClockWidget?) {
        val isRealMode = lobby.userGameService.isRealMode
        val regulationType = lobby.regulationType

        clockWidget?.showTimer(regulationsRules.canClockWidgetShowTimer(lobby.gameLaunchMode))
        clockWidget?.setTimerFormat(lobby.userSessionTimerFormat, lobby.gameSessionTimerFormat)
        clockWidget?.setRegulationEnabled(regulationType.isRegulationLogoEnabled, regulationType.isRegulationLabelEnabled)
        clockWidget?.showClock(lobby.isInGameClockEnabled)
        clockWidget?.updateGameSessionTimer(lobby.isLoggedInGameSessionTimerEnabled && lobby.gameLaunchMode == GameLaunchMode.REAL_MODE, true)
        clockWidget?.showGameHistory()
        clockWidget?.showNetPosition(lobby.isNetPositionAvailable(gameStateController.currentGameCode.orEmpty()), lobby.getNetPositionObservable(componentProvider.gameContext.busyObservableRx2))

    }

    /**
     * Every emitted mode value re-runs both the clock widget setup and the regulation button
     * setup.
     */
    private fun subscribeOnGameModeChange() {

        gameModeSubscription = lobby.userGameService.gameModeObservable().subscribe {
            setClockWidget(it)
            setRegulationButton(it)
        }

    }

    /**
     * Server time is checked again on every start, which subscribes again when the conditions
     * hold.
     */
    override fun onActivityStart() {
        super.onActivityStart()
        checkServerTimeOption()
        startUpdateTime()
    }

    override fun onActivityStop() {
        super.onActivityStop()
        stopUpdateTime()
    }

    /**
     * Each subscription is released only if it is still active.
     */
    override fun onActivityDestroy() {
        serverTimeOffsetSubscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
        gameModeSubscription?.let { if (!it.isDisposed) it.dispose() }
    }

    /**
     * Listeners live in a plain list and are called in the order they were added; adding the same
     * listener twice makes it receive every callback twice.
     */
    fun addOnGameMenuStateChangeListener(listener: GameMenuListener) {
        listeners.add(listener)
    }

    fun removeOnGameMenuStateChangeListener(listener: GameMenuListener) {
        listeners.remove(listener)
    }

    /**
     * View.post queues the update on the view's message queue instead of changing the views
     * directly from the caller.
     */
    fun setBalance(balance: Long) {
        layout.post {
            balanceTextView.text = lobby.formatMoney(balance)
            setBalanceType(if (balance > MIN_NON_ALERT_BALANCE) BALANCE_TYPE_GOOD else BALANCE_TYPE_ALERT)
        }
    }

    /**
     * Fun mode forces the shown balance to DEFAULT_BALANCE. The user name container depends on
     * lobby.gameLaunchMode and showUserName, not on the real argument.
     */
    fun setPlayingMode(real: Boolean) {
        if (!real) {
            playForFunLabel.text = I18N.get("GAMEUI_BOTTOM_BAR_PLAYING_FOR_FUN")
            setBalance(DEFAULT_BALANCE)
        } else {
            playForFunLabel.text = I18N.get("GAMEUI_BOTTOM_BAR_PLAYING_FOR_REAL")
        }

        if (!showUserName) {
            userNameContainer.visibility = View.GONE
        } else {
            val isRealMode = lobby.gameLaunchMode == GameLaunchMode.REAL_MODE
            userNameContainer.visibility = if (isRealMode) View.VISIBLE else View.GONE
            textViewUserName.text = lobby.userName
        }
    }

    /**
     * INVISIBLE keeps the container's space in the layout, unlike GONE.
     */
    fun setMenuButtonVisibility(visible: Boolean) {
        menuButtonContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setRegulationButtonEnabled(isEnabled: Boolean) {
        skRegulationButton.isEnabled = isEnabled
    }

    fun setRegulationButtonVisible(isVisible: Boolean) {
        skRegulationButton.setVisible(isVisible)
    }

    fun setRegulationsPanelVisibility(isVisible: Boolean) {
        regulationsPanel?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * The top user name stands in for the bottom bar's name: it shows only when the bottom bar is
     * hidden, the launch mode is REAL_MODE and showUserName is set.
     */
    fun setBottomBarVisibility(isVisible: Boolean) {
        bottomBar.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        topUserName?.let {
            val isRealMode = lobby.gameLaunchMode == GameLaunchMode.REAL_MODE
            if (isRealMode && !isVisible && showUserName) {
                it.visibility = View.VISIBLE
                it.text = lobby.userName
            } else {
                it.visibility = View.GONE
            }
        }
    }

    fun checkServerTimeOption() {
        setServerTimeEnabled(lobby.isServerTimeEnabled)
    }

    /**
     * The session timer state is updated whatever the flag is. An offset subscription starts only
     * when the lobby has the setting, the mode is not FUN_MODE and isEnabled is true; in every
     * other case, and on a stream error, the offset is 0.
     */
    fun setServerTimeEnabled(isEnabled: Boolean) {
        topClockWidget?.setSessionTimerState(regulationsRules.timerShouldTick(lobby.gameLaunchMode), lobby.sessionStartTime)

        if (lobby.hasServerTimeSetting() && GameLaunchMode.FUN_MODE != lobby.gameLaunchMode && isEnabled) {
            serverTimeOffsetSubscription = lobby.getServerTimeOffset().subscribe(
                    Action1 { offsetInfo: ServerTimeOffsetInfo? ->
                        topClockWidget?.setTimeOffset(offsetInfo!!.offsetFromCurrentTimezone)
                        topClockWidget?.setTimeZone(offsetInfo!!.serverTimeZone)
                    },
                    Action1 { throwable: Throwable? ->
                        topClockWidget?.setTimeOffset(0)
                    })
        } else {
            topClockWidget?.setTimeOffset(0)
        }
    }

    /**
     * Runs the panel setup again using the launch mode and licensee settings that hold at login.
     */
    fun onUserLoggedIn() {
        initRegulationsView()
    }

    /**
     * Registers only when a regulations panel exists, and the onEvent handlers below are reached
     * only through this registration.
     */
    fun registerBusEventHandler(bus: EventBus){
        regulationsPanel?.let {
            bus.register(this)
        }
    }

    fun unregisterBusEventHandler(bus: EventBus){
        regulationsPanel?.let {
            bus.unregister(this)
        }
    }

    fun onEvent(event: SpainPanelVisibilityEvent) {
        regulationsPanel?.setLimitsVisibility(event.isVisible)
    }

    /**
     * The limit difference is wins minus bets; for example, wins of 50 and bets of 80 give -30.
     */
    fun onEvent(event: UpdateSpainRegulationsEvent) {
        regulationsPanel?.apply {
            updateLimitDifference(event.wins - event.bets)
            updateTimeLimit(event.time)
            updateBets(event.bets)
            updateWins(event.wins)
        }

    }

    fun onEvent(event: UpdateTimeSpainRegulationsEvent) {
        regulationsPanel?.let {
            it.updateTimeLimit(event.time)
        }
    }

    /**
     * Both branches need REAL_MODE. The time-and-loss panel wins, so the net loss cool-down panel
     * is shown only when time-and-loss is disabled.
     */
    private fun initRegulationsView() {
        val licenseeSettings = componentProvider.regulation.licenseeConfig

        if (licenseeSettings.timeAndLossEnabled && GameLaunchMode.REAL_MODE == lobby.gameLaunchMode ) {
            regulationsPanel = lobby.getGameRegulationsPanel(context)!!.apply {

                setCurrency(NCGamePlatform.get().lobby.currencySign)
                setLimitsVisibility(!componentProvider.gameConfig.settings.isTableGame)

                regulationsContainerProvider.regulationsContainer.addView(view)

            }
        } else if (licenseeSettings.netLossCoolDownEnabled && GameLaunchMode.REAL_MODE == lobby.gameLaunchMode) {
            lobby.showNetLossCoolDownPanel(regulationsContainerProvider.regulationsContainerId, fragmentManager)
        }

    }

    /**
     * The stub is swapped for a CheatsView wired to the core and network managers, but only when
     * the lobby reports cheats enabled.
     */
    private fun initCheatsView() {
        if (lobby.isCheatsEnabled(context)) {
            val viewStub: ViewStub = findViewById(R.id.cheats_view_stub)
            val view: CheatsView = CheatsView(context)
            view.setCoreManager(componentProvider.coreManager)
            view.setNetworkManager(componentProvider.networkManager)
            ViewUtils.replaceView(viewStub, view)
        }
    }

    private fun initListeners() {
        menuButtonContainer.setOnClickListener { v: View -> menuButtonListener(v) }
    }

    private fun startUpdateTime() {
        topClockWidget?.show()
    }

    private fun stopUpdateTime() {
        topClockWidget?.hide()
    }

    /**
     * When showVersionName is false, the label text and visibility stay as the layout defines
     * them.
     */
    private fun setVersion() {
        //region Set the version
        if (AndroidUtils.getResourceBooleanById(context, R.bool.showVersionName)) {
            versionLabel.text = lobby.getVersionLabel(context)

            if (AndroidUtils.getResourceBooleanById(context, R.bool.showVersionAppGameMenu)) {
                versionLabel.visibility = View.VISIBLE
            } else {
                versionLabel.visibility = View.GONE
            }

        }
        //endregion


    }

    private fun setBalanceType(balanceType: Int) {
        val isGood = balanceType == BALANCE_TYPE_GOOD
        coinsImage.setImageResource(if (isGood) R.drawable.coins else R.drawable.alert)
    }

    /**
     * Any int other than the two modes throws. Fun mode hides the game code and responsible gaming
     * items and shows the fun label; the other mode reverses this.
     */
    private fun setBottomBarMode(mode: Int) {
        if (mode != BOTTOM_BAR_MODE_PLAY_FOR_FUN && mode != BOTTOM_BAR_MODE_RESP_GAMING) throw IllegalArgumentException("Incorect Bottom Bar mode")

        val isFunMode = mode == BOTTOM_BAR_MODE_PLAY_FOR_FUN
        gameCodeTextView.visibility = if (isFunMode) View.GONE else View.VISIBLE
        gameCodeLabel.visibility = if (isFunMode) View.GONE else View.VISIBLE
        respGamingImage.visibility = if (isFunMode) View.GONE else View.VISIBLE
        respGamingLabel.visibility = if (isFunMode) View.GONE else View.VISIBLE
        playForFunLabel.visibility = if (isFunMode) View.VISIBLE else View.GONE

        //region Show logo
        if (!AndroidUtils.getResourceBooleanById(context, R.bool.showLogoBottomBar)
                || isFunMode) {
            // A width of zero collapses the logo. Since the mode is always play-for-fun in init,
            // this step always runs.
            logo.layoutParams.width = 0
        }
        //endregion
    }

    private fun fireMenuButtonPressed() {
        for (listener in listeners) listener.menuButtonPressed()
    }

    private fun fireGameMenuStateChanged(pIsEnabled: Boolean) {
        for (listener in listeners) listener.gameMenuStateChanged(pIsEnabled)

    }

    /**
     * Callbacks fired by the menu button listener and by the isEnabled setter.
     */
    interface GameMenuListener {
        fun menuButtonPressed()
        fun gameMenuStateChanged(pIsEnabled: Boolean)
    }
}
