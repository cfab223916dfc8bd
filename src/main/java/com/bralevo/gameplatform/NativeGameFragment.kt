/*
 * A native game runs inside this fragment. onCreate builds the game's context, reads its config
 * from the game folder, creates the regulation and bonus helpers, and then has the platform's
 * module loader start the game with this fragment and the messenger. The view stacks the
 * regulations container, the in-game menu and the loading screen. The lifecycle methods pass
 * resume and pause on to the regulation, bonus and busy helpers. Events arrive on the fragment's
 * own EventBus, registered from onCreate to onDestroy. The platform and the game talk only through
 * the messenger, which is disconnected in onDestroy.
 */
package com.bralevo.gameplatform

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.component.CoreManager
import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.context.GameMessengerProvider
import com.bralevo.gameplatform.controllers.FreeSpinsBonusController
import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.gameplatform.event.GameSceneChangedEvent
import com.bralevo.gameplatform.interfaces.RegulationsContainerProvider
import com.bralevo.gameplatform.messengers.PlatformRequestHandler
import com.bralevo.gameplatform.messengers.RemoteMessengerAndroid
import com.bralevo.gameplatform.overlay.BonusNotificationController
import com.bralevo.gameplatform.overlay.BonusNotificationType
import com.bralevo.gameplatform.overlay.view.game.GameMenuView
import com.bralevo.gameplatform.regulations.Regulations
import com.bralevo.gameplatform.regulations.data.event.SendMessageToGameEvent
import com.bralevo.gameplatform.regulations.feature.bonus.BonusMessageHelper
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.gameplatform.regulations.type.uk.UKRegulation
import com.bralevo.gameplatform.sky.SkyErrorNotificationHandler
import com.bralevo.nativeclient.event.ErrorNotificationHandler
import com.bralevo.nativeclient.menu.event.MenuUpdateEvent
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.realityCheckAnswer
import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.game.IGameLoadingScreenView
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.menu.GameMenuButtonsConfig
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.MenuItemActionListener
import com.bralevo.unified.commons.menu.MenuItemValueProvider
import com.bralevo.unified.network.NCNetworkManager

import de.greenrobot.event.EventBus

import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * Hosts a native game in the game screen: it sets up the game's context, config, event buses,
 * regulation, bonus and busy handling around it, and hands the game module its context and the
 * messenger.
 */
class NativeGameFragment : Fragment(), ComponentProvider, GameStateController, GameMessengerProvider,
    RegulationsContainerProvider, GameMenuCommunicator {

    /**
     * Read anew each time from the platform, which throws if it has not been initialized.
     */
    private val lobby: GamesLobbyInterface get() = NCGamePlatform.get().lobby
    /**
     * Set only by newInstance. The fragment fails on first use if the argument is missing.
     */
    private val gameCode: String get() = requireArguments().getString(ARG_GAME_CODE)!!
    /**
     * Runs the delayed removal of bonus notification panels on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set first in onCreate, since the helpers built after it take this fragment as their
     * provider.
     */
    override lateinit var gameContext: GameContext
    override val eventBus = EventBus()
    override val debugEventBus = EventBus()
    override val bonusNotificatonController = BonusNotifications()
    override val gameConfig = GameConfig()
    /**
     * Chosen by Regulations from the context in onCreate.
     */
    override lateinit var regulation: AbstractRegulation<*>
    override val gameStateController: GameStateController get() = this
    override val networkManager: NCNetworkManager get() = lobby.networkManager
    override val coreManager: CoreManager? = null

    override val messenger = RemoteMessengerAndroid<String>()
    override val platformRequestHandler = PlatformRequestHandler()

    override lateinit var regulationsContainer: ViewGroup
    override val regulationsContainerId: Int = View.generateViewId()

    private val loadingSubject = BehaviorSubject.create(0)
    /**
     * Built on each read, with the lobby's current mode.
     */
    override val currentGame: PlatformGameInfo get() = PlatformGameInfo(gameCode, lobby.isRealMode)
    override val currentGameCode: String get() = gameCode
    override val gameLoadingObservable: Observable<Int> get() = loadingSubject.asObservable()

    private lateinit var loadingView: View
    private lateinit var loadingScreen: IGameLoadingScreenView
    private lateinit var gameMenuView: GameMenuView
    private lateinit var gameSceneManager: GameSceneManager
    /**
     * Both subscriptions are made in onCreateView and ended in onDestroyView, so a recreated view
     * does not add a second one.
     */
    private var balanceSubscription: Subscription? = null
    private var busySubscription: Subscription? = null

    /**
     * Takes the game server's error notifications of the running game.
     */
    lateinit var errorNotificationHandler: ErrorNotificationHandler
        private set
    private lateinit var freeSpinsBonusController: FreeSpinsBonusController
    private lateinit var bonusMessageHelper: BonusMessageHelper
    private lateinit var gameBusyListener: GameBusyListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context must exist before the helpers below, which read it through this fragment.
        gameContext = GameContext(requireActivity(), this).apply { currentGameCode = gameCode }
        val engineType = requireArguments().getInt(ARG_ENGINE_TYPE)
        // Settings are read from the game's folder for its engine type, in the lobby's language.
        // This must run before the free spins controller reads isFreeSpinsActive from them.
        gameConfig.initGameSettings(ModuleResource.getGameDir(engineType, gameCode).path, lobby.getLanguage(true))
        regulation = Regulations.createRegulation(requireContext(), this)
        freeSpinsBonusController = FreeSpinsBonusController(requireContext(), this, messenger, gameConfig.settings.isFreeSpinsActive, lobby)
        bonusMessageHelper = BonusMessageHelper(requireActivity(), lobby.windowSessionManager, this)
        gameBusyListener = GameBusyListener(lobby, this)
        // When the scene manager asks to leave, a screen that is a GameWrapper finishes the game
        // with code 0.
        gameSceneManager = GameSceneManager(requireContext(), messenger, messenger, Runnable { (activity as? GameWrapper)?.finishGame(0) })
        errorNotificationHandler = SkyErrorNotificationHandler(lobby, this, requireActivity(), this)
        // Registered before the controllers subscribe, so events they post reach this fragment's
        // onEvent methods.
        eventBus.register(this)
        freeSpinsBonusController.subscribe()
        // The game gets the regulation's settings first, once it connects.
        messenger.request(Regulations.getRegulationsString(requireContext(), gameConfig, regulation), null)
        // With no loader set on the launcher, no module is loaded and only the screen around the
        // game shows.
        NCGamePlatform.get().launcher.gameModuleLoader?.load(gameCode, this, messenger)
        // Once loaded, the screen asks for the balance the game shows, as for an HTML game.
        gameContext.gameLoadedObservable().filter { it }.take(1).subscribe { (activity as? GameWrapper)?.onGameLoaded(0) }
    }

    /**
     * Later views are drawn over earlier ones, so the loading screen covers the menu, and the menu
     * covers the regulations container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        regulationsContainer = LinearLayout(context).apply {
            id = regulationsContainerId
            orientation = LinearLayout.VERTICAL
        }
        // Not attached to the container, because it is added to the frame below.
        val menuLayout = inflater.inflate(R.layout.game_menu_view, container, false)
        return FrameLayout(context).apply {
            addView(regulationsContainer)
            addView(menuLayout)
            // The loading screen is created with the frame as its parent. It is cast to View, so
            // it must be one.
            loadingScreen = lobby.createGameLoadingScreen(context, this, gameCode)
            loadingView = loadingScreen as View
            addView(loadingView)
            gameMenuView = GameMenuView(childFragmentManager, menuLayout, context, this@NativeGameFragment, this@NativeGameFragment, this@NativeGameFragment)
            gameMenuView.setPlayingMode(lobby.isRealMode)
            // The balance is shown and followed only in real mode.
            if (lobby.isRealMode) balanceSubscription = lobby.totalBalanceObservable.subscribe { gameMenuView.setBalance(it) }
            gameMenuView.registerBusEventHandler(eventBus)
            gameMenuView.addOnGameMenuStateChangeListener(object : GameMenuView.GameMenuListener {
                override fun menuButtonPressed() = lobby.showGameMenu(this@NativeGameFragment)

                override fun gameMenuStateChanged(pIsEnabled: Boolean) {}
            })
            // The quick switch is hidden while the game is busy (a round plays).
            val quickGameSwitch = lobby.createQuickGameSwitch(context, this)
            // A null switch is allowed; the busy flag then changes nothing.
            busySubscription = gameContext.busyObservable.subscribe { if (it) quickGameSwitch?.hideSwitches() else quickGameSwitch?.showSwitches() }
        }
    }

    /**
     * The menu follows the fragment's start and stop.
     */
    override fun onStart() {
        super.onStart()
        gameMenuView.onActivityStart()
    }

    override fun onStop() {
        gameMenuView.onActivityStop()
        super.onStop()
    }

    /**
     * Ends what onCreateView set up, before the view goes.
     */
    override fun onDestroyView() {
        balanceSubscription?.unsubscribe()
        busySubscription?.unsubscribe()
        gameMenuView.unregisterBusEventHandler(eventBus)
        gameMenuView.onActivityDestroy()
        super.onDestroyView()
    }

    /**
     * Back goes to the game's scene first (closing its settings, pay table or help, or asking to
     * log out); false lets the screen handle it.
     */
    fun onBackPressed(): Boolean = gameSceneManager.handleBackButton()

    /**
     * Keeps the scene manager's idea of the current scene current, which the back button handling
     * relies on.
     */
    fun onEvent(event: GameSceneChangedEvent) {
        gameSceneManager.updateCurrentScene(event.gameScene)
    }

    /**
     * The game's menu buttons changed (free spins came or went): the open menu shows them again.
     */
    fun onEvent(event: MenuUpdateEvent) {
        // Emits this game's code to the subject the open menu listens on.
        updateMenuButtonsVisibilitySubject.onNext(gameCode)
    }

    // The in-game menu's state and actions

    override val isRealMode: Boolean get() = lobby.isRealMode
    /**
     * Read from the loaded settings on each call, so it follows a reset of them.
     */
    override val gameMenuButtonsConfig: GameMenuButtonsConfig get() = gameConfig.settings.menuButtonsConfig
    override val menuItemValueProvider: MenuItemValueProvider? = null
    override val isSoundEnabled: Boolean get() = lobby.isSoundEnabled()
    override val isLeftHandMode: Boolean get() = lobby.isLeftHanded()
    override val isServerTimeEnabled: Boolean get() = lobby.isServerTimeEnabled
    override val freeSpinsCount: Int get() = bonusNotificatonController.freeSpinCount
    override val goldenChipsCount: Int get() = bonusNotificatonController.goldenChipsCount
    override val updateMenuButtonsVisibilitySubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Always false.
     */
    override fun hasMoneyToBring(): Boolean = false

    override fun gameMenuFooterEnabled(): Boolean = lobby.gameMenuFooterEnabled()

    /**
     * An item closes the menu and does what the lobby offers for its action: home goes back to the
     * lobby, the cashier and the game history open their pages. A switch is told only as
     * Action.Switch (SetItemActionListenerWrapper passes menuAction), which names no setting to change.
     */
    override val menuItemActionListener = object : MenuItemActionListener {
        // The menu is hidden before the action, so it is also closed for actions with no case
        // here.
        override fun onMenuItemClicked(action: Action) {
            lobby.hideGameMenu(parentFragmentManager)
            when (action) {
                Action.Home -> (activity as? GameWrapper)?.goToLobby()
                Action.OpenCashier -> lobby.openDepositPage(requireContext())
                Action.GameHistory, Action.OpenGameHistory -> lobby.openGameHistory(requireContext(), gameCode)
                else -> {}
            }
        }

        // Switches are ignored.
        override fun onMenuItemSwitched(action: Action, isSwitchOn: Boolean) {}
    }

    /**
     * Helpers resume in one order and pause in the reverse, and free spins notifications are on
     * only while resumed.
     */
    override fun onResume() {
        super.onResume()
        regulation.onResume(eventBus)
        bonusMessageHelper.onResume()
        gameBusyListener.onResume()
        freeSpinsBonusController.setNotificationEnabled(true)
    }

    override fun onPause() {
        freeSpinsBonusController.setNotificationEnabled(false)
        gameBusyListener.onPause()
        bonusMessageHelper.onPause()
        // Tells the regulation whether the screen is closing for good or only pausing.
        regulation.onPause(eventBus, requireActivity().isFinishing)
        super.onPause()
    }

    /**
     * Undoes onCreate: stops the bonus controller, leaves the event bus and cuts the game's
     * messenger.
     */
    override fun onDestroy() {
        freeSpinsBonusController.unsubscribe()
        eventBus.unregister(this)
        messenger.disconnect()
        super.onDestroy()
    }

    /**
     * Messages the platform's parts post for the game (for example the autoplay stop of a reached
     * limit) go to it through the messenger.
     */
    fun onEvent(event: SendMessageToGameEvent) {
        // The message is sent as is, without a callback, like the regulation message in onCreate.
        messenger.request(event.message, null)
    }

    /**
     * The reality check dialog's answer goes to the server through the regulation's reality check.
     */
    fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        // Other dialogs are ignored, and only a UK regulation carries a reality check to answer.
        if (requestId == AlertDialogConstants.ALERT_ID_REALITY_CHECK) {
            (regulation as? UKRegulation)?.realityCheck
                ?.realityCheckDialogButtonClicked(extras?.getString(RealityCheckDialogs.DIALOG_ID), realityCheckAnswer(buttonType, extras))
        }
    }

    /**
     * Settings are reset either way; the screen closes only when the game must not stay alive.
     */
    override fun clearGameState(shouldStayAlive: Boolean) {
        gameConfig.resetGameSettings()
        if (!shouldStayAlive) activity?.finish()
    }

    /**
     * Shows or hides the loading screen as asked.
     */
    override fun showLoadingScreen(isVisible: Boolean) {
        if (isVisible) loadingScreen.show() else loadingScreen.hide()
    }

    /**
     * The bonus counts the badge shows, and the bonus notification over the game for a few seconds.
     */
    inner class BonusNotifications : BonusNotificationController {
        /**
         * Each shown notification emits the current exclamation flag.
         */
        private val shownSubject = PublishSubject.create<Boolean>()
        /**
         * True until disableExclamationAlert is called; nothing in this class turns it back on.
         */
        private var exclamationAlert = true

        /**
         * Free spins are set from outside, while golden chips are counted here.
         */
        override var freeSpinCount: Int = 0
            private set
        override var goldenChipsCount: Int = 0
            private set

        override fun setFreeSpinCount(count: Int) {
            freeSpinCount = count
        }

        override fun showNotification(type: BonusNotificationType, message: String) {
            // Each golden chips notification adds one to the count the badge shows.
            if (type == BonusNotificationType.GOLDEN_CHIPS) goldenChipsCount++
            val panel = if (type == BonusNotificationType.GOLDEN_CHIPS) lobby.getGoldenChipsNotificationView(requireContext(), regulationsContainer)
                else lobby.getFreeSpinsNotificationView(requireContext(), regulationsContainer)
            (panel as? TextView)?.text = message
            // The panel is removed from the regulations container after NOTIFICATION_TIME, which
            // is 5000 ms, or 5 seconds.
            handler.postDelayed({ regulationsContainer.removeView(panel as View) }, NOTIFICATION_TIME)
            shownSubject.onNext(exclamationAlert)
        }

        override fun disableExclamationAlert() {
            exclamationAlert = false
        }

        override fun notificationShown(): Observable<Boolean> = shownSubject.asObservable()
    }

    companion object {
        private const val ARG_GAME_CODE = "gameCode"
        private const val ARG_ENGINE_TYPE = "engineType"
        private const val NOTIFICATION_TIME = 5000L

        /**
         * The only way to set the game code and engine type that onCreate reads back.
         */
        fun newInstance(gameCode: String, engineType: Int) = NativeGameFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_GAME_CODE, gameCode)
                putInt(ARG_ENGINE_TYPE, engineType)
            }
        }
    }
}
