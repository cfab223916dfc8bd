/*
 * Offers the previous and next games for swipe switching and launches the one chosen. On attach,
 * the presenter stores the activity and login flag and subscribes to the switcher's previous and
 * next streams, caching each game and label and pushing them to the view. When the login flag
 * changes, a user-state subscription tears these down and rebuilds them. Detach clears the
 * activity and disposes everything, so onAttachedToWindow must come first. A swipe action goes
 * through an optional dispatcher; otherwise the switch runs at once, with callback notifications
 * around it.
 */
package com.bralevo.unified.game.quickswitch

import android.app.Activity
import android.app.ActivityOptions

import com.bralevo.game.GameLayer
import com.bralevo.game.GameSwitcher
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.settings.Settings
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.R
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.game.QuickGameSwitch
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.GameEngine
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.utils.Logger

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import rx.functions.Action0
import rx.subscriptions.CompositeSubscription

class QuickGameSwitchPresenter(private val view: QuickGameSwitchContract.View,
                               middleLayer: IMiddleLayer,
                               private val userGameService: UserGameService) : QuickGameSwitchContract.Presenter {
    private val gameLayer: GameLayer = middleLayer.gameLayer
    private val gameSwitcher: GameSwitcher = gameLayer.gameSwitcher
    private val settings: Settings = middleLayer.settings
    private val userService: UserService = middleLayer.userService

    /**
     * Set on attach and cleared on detach, and performGameSwitch does nothing while it is null, so
     * swipe actions after detach launch nothing.
     */
    private var activity: Activity? = null
    /**
     * Holds the last non-null emission of each stream; a later null emission only hides the swipe
     * view and does not clear these fields.
     */
    private var previousGameInfo: LobbyGameInfo? = null
    private var nextGameInfo: LobbyGameInfo? = null
    /**
     * Reused by both hideTip calls, so the tip is hidden with the current next-game label.
     */
    private var nextText: String? = null
    private var previousText: String? = null
    private var subscriptions: CompositeSubscription? = null
    private var loginState = false
    private var dispatcher: QuickGameSwitch.Dispatcher? = null
    private var callback: QuickGameSwitch.Callback? = null
    private var userStateSubscription: Disposable? = null

    override fun setDispatcher(dispatcher: QuickGameSwitch.Dispatcher?) {
        this.dispatcher = dispatcher
    }

    override fun setCallback(callback: QuickGameSwitch.Callback?) {
        this.callback = callback
    }

    override fun onAttachedToWindow(activity: Activity, loginState: Boolean) {
        this.activity = activity
        this.loginState = loginState
        subscribe()
    }

    /**
     * Each call creates a fresh CompositeSubscription and user-state subscription, so unsubscribe
     * followed by subscribe leaves only the new ones live.
     */
    private fun subscribe() {
        subscriptions = CompositeSubscription()
        subscriptions!!.add(gameSwitcher.getPrevious().subscribe {
            if (it != null) {
                previousGameInfo = it
                previousText = I18N.getFormatted("LOBBY_GAME_SWITCH_SWIPE_FORMAT", previousGameInfo!!.name)
                val uri = it.getImageIcon("10x10", true, true, loginState)
                view.setVisibilityPreviousSwipeActionView(true)
                view.showPreviousGameSwitch(uri, previousText)
            } else {
                view.setVisibilityPreviousSwipeActionView(false)
            }
        })
        subscriptions!!.add(gameSwitcher.getNext().subscribe {
            if (it != null) {
                nextGameInfo = it
                nextText = I18N.getFormatted("LOBBY_GAME_SWITCH_SWIPE_FORMAT", nextGameInfo!!.name)
                val uri = it.getImageIcon("10x10", true, true, loginState)
                view.showNextGameSwitch(uri, nextText)
                view.setVisibilityNextSwipeActionView(true)
            } else {
                view.setVisibilityNextSwipeActionView(false)
            }
        })
        // Re-subscribe when the login state changes so that icons reflect the new state
        userStateSubscription = userService.userStateObservable
                .subscribe(Consumer<UserState> {
                    // Only a real change of the flag triggers a rebuild: attached with false, an
                    // emission with isLoggedIn true sets loginState true and re-subscribes, and a
                    // repeated true does nothing.
                    if (it.isLoggedIn != loginState) {
                        // The flag is updated before re-subscribing, so the rebuilt subscriptions
                        // request icons with the new state and compare later emissions against it.
                        loginState = it.isLoggedIn
                        Logger.d("QuickGameSwitchPresenter userStateChanged")
                        unsubscribe()
                        subscribe()
                    }
                })
    }

    private fun unsubscribe() {
        // Asserted non-null, so subscribe must have run before this is reached.
        subscriptions!!.unsubscribe()
        userStateSubscription?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }


    override fun onDetachedFromWindow() {
        activity = null
        unsubscribe()
    }

    override fun onHideSwitches() {
        view.disableSwipe()
        view.hideSwitchViews()
        // The tip is hidden along with the switches only while it has not been dismissed for good.
        if (!settings.isQuickGameSwitchingTooltipShown) {
            view.hideTip(nextText)
        }
    }

    override fun onShowSwitches() {
        view.showSwitchViews()
        view.enableSwipe()
    }

    override fun onNextGameSwitchInitialized() {
        if (!settings.isQuickGameSwitchingTooltipShown) {
            view.showTip(I18N.get("LOBBY_GAME_SWITCH_TOP_TIP"), I18N.get("LOBBY_GAME_SWITCH_NEXT_TIP"))
        }
    }

    override fun onCloseTip() {
        // Persisting the flag stops onNextGameSwitchInitialized and onHideSwitches from touching
        // the tip again.
        settings.isQuickGameSwitchingTooltipShown = true
        view.hideTip(nextText)
    }

    override fun onPreviousGameSwitchAction() {
        previousGameInfo?.let {
            switchGame(it, true)
        }
    }

    override fun onNextGameSwitchAction() {
        nextGameInfo?.let {
            switchGame(it, false)
        }
    }

    /**
     * left is true for the previous game and only picks the analytics label "Left" or "Right".
     */
    private fun switchGame(gameInfo: LobbyGameInfo, left: Boolean) {
        val callback = Action0 {
            performGameSwitch(gameInfo, left)
        }
        // If the dispatcher returns true, it takes the Action0 and the switch runs only when it
        // calls it; a null dispatcher or a false result runs the switch right away.
        if (dispatcher?.onDispatchGameSwitch(callback) != true) {
            callback.call()
        }
    }

    private fun performGameSwitch(gameInfo: LobbyGameInfo, left: Boolean) {
        activity?.let { activity ->
            view.disableSwipe()
            val engineType = gameInfo.engineType
            notifyGameSwitch(engineType)
            val bundle = ActivityOptions.makeCustomAnimation(activity,
                    R.anim.switch_game_in, R.anim.switch_game_out).toBundle()

            gameLayer.switchGame(
                    activity,
                    LaunchGameParams(gameInfo.id,
                            isRealMode = userGameService.isRealMode && userService.userState.isLoggedIn,
                            options = bundle,
                            analyticParams = GameLayer.Helper.analyticsParams(
                                    "Quick Switch", "quick_switch", if (left) "Left" else "Right")))
            // Sent after gameLayer.switchGame returns, matching the onGameSwitch notification sent
            // before the launch.
            notifyGameSwitched(engineType)
        }
    }

    private fun notifyGameSwitch(@GameEngine.Type engineType: Int) {
        callback?.onGameSwitch(engineType)
    }

    private fun notifyGameSwitched(@GameEngine.Type engineType: Int) {
        callback?.onGameSwitched(engineType)
    }
}
