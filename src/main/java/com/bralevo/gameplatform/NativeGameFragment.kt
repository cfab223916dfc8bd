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
import com.bralevo.gameplatform.interfaces.RegulationsContainerProvider
import com.bralevo.gameplatform.messengers.PlatformRequestHandler
import com.bralevo.gameplatform.messengers.RemoteMessengerAndroid
import com.bralevo.gameplatform.overlay.BonusNotificationController
import com.bralevo.gameplatform.overlay.BonusNotificationType
import com.bralevo.gameplatform.regulations.Regulations
import com.bralevo.gameplatform.regulations.data.event.SendMessageToGameEvent
import com.bralevo.gameplatform.regulations.feature.bonus.BonusMessageHelper
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.gameplatform.regulations.type.uk.UKRegulation
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.realityCheckAnswer
import com.bralevo.unified.network.NCNetworkManager

import de.greenrobot.event.EventBus

import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * Hosts a native game in the game screen: it sets up the game's context, config, event buses,
 * regulation, bonus and busy handling around it, and hands the game module its context and the
 * messenger.
 */
class NativeGameFragment : Fragment(), ComponentProvider, GameStateController, GameMessengerProvider,
    RegulationsContainerProvider {

    private val lobby: GamesLobbyInterface get() = NCGamePlatform.get().lobby
    private val gameCode: String get() = requireArguments().getString(ARG_GAME_CODE)!!
    private val handler = Handler(Looper.getMainLooper())

    override lateinit var gameContext: GameContext
    override val eventBus = EventBus()
    override val debugEventBus = EventBus()
    override val bonusNotificatonController = BonusNotifications()
    override val gameConfig = GameConfig()
    override lateinit var regulation: AbstractRegulation<*>
    override val gameStateController: GameStateController get() = this
    override val networkManager: NCNetworkManager get() = lobby.networkManager
    override val coreManager: CoreManager? = null

    override val messenger = RemoteMessengerAndroid<String>()
    override val platformRequestHandler = PlatformRequestHandler()

    override lateinit var regulationsContainer: ViewGroup
    override val regulationsContainerId: Int = View.generateViewId()

    private val loadingSubject = BehaviorSubject.create(0)
    override val currentGame: PlatformGameInfo get() = PlatformGameInfo(gameCode, lobby.isRealMode)
    override val currentGameCode: String get() = gameCode
    override val gameLoadingObservable: Observable<Int> get() = loadingSubject.asObservable()

    private lateinit var loadingView: View
    private lateinit var freeSpinsBonusController: FreeSpinsBonusController
    private lateinit var bonusMessageHelper: BonusMessageHelper
    private lateinit var gameBusyListener: GameBusyListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gameContext = GameContext(requireActivity(), this).apply { currentGameCode = gameCode }
        val engineType = requireArguments().getInt(ARG_ENGINE_TYPE)
        gameConfig.initGameSettings(ModuleResource.getGameDir(engineType, gameCode).path, lobby.getLanguage(true))
        regulation = Regulations.createRegulation(requireContext(), this)
        freeSpinsBonusController = FreeSpinsBonusController(requireContext(), this, messenger, gameConfig.settings.isFreeSpinsActive, lobby)
        bonusMessageHelper = BonusMessageHelper(requireActivity(), lobby.windowSessionManager, this)
        gameBusyListener = GameBusyListener(lobby, this)
        eventBus.register(this)
        freeSpinsBonusController.subscribe()
        NCGamePlatform.get().launcher.gameModuleLoader?.load(gameCode, this, messenger)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        regulationsContainer = LinearLayout(context).apply {
            id = regulationsContainerId
            orientation = LinearLayout.VERTICAL
        }
        loadingView = TextView(context).apply { text = gameCode }
        return FrameLayout(context).apply {
            addView(regulationsContainer)
            addView(loadingView)
        }
    }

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
        regulation.onPause(eventBus, requireActivity().isFinishing)
        super.onPause()
    }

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
        messenger.request(event.message, null)
    }

    /**
     * The reality check dialog's answer goes to the server through the regulation's reality check.
     */
    fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        if (requestId == AlertDialogConstants.ALERT_ID_REALITY_CHECK) {
            (regulation as? UKRegulation)?.realityCheck
                ?.realityCheckDialogButtonClicked(extras?.getString(RealityCheckDialogs.DIALOG_ID), realityCheckAnswer(buttonType, extras))
        }
    }

    override fun clearGameState(shouldStayAlive: Boolean) {
        gameConfig.resetGameSettings()
        if (!shouldStayAlive) activity?.finish()
    }

    override fun showLoadingScreen(isVisible: Boolean) {
        loadingView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The bonus counts the badge shows, and the bonus notification over the game for a few seconds.
     */
    inner class BonusNotifications : BonusNotificationController {
        private val shownSubject = PublishSubject.create<Boolean>()
        private var exclamationAlert = true

        override var freeSpinCount: Int = 0
            private set
        override var goldenChipsCount: Int = 0
            private set

        override fun setFreeSpinCount(count: Int) {
            freeSpinCount = count
        }

        override fun showNotification(type: BonusNotificationType, message: String) {
            if (type == BonusNotificationType.GOLDEN_CHIPS) goldenChipsCount++
            val notification = TextView(requireContext()).apply { text = message }
            regulationsContainer.addView(notification)
            handler.postDelayed({ regulationsContainer.removeView(notification) }, NOTIFICATION_TIME)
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

        fun newInstance(gameCode: String, engineType: Int) = NativeGameFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_GAME_CODE, gameCode)
                putInt(ARG_ENGINE_TYPE, engineType)
            }
        }
    }
}
