/*
 * Embeds a clock widget, obtained from the lobby, into the given container and keeps it in step
 * with the user's game mode. Construction subscribes to the lobby's game-mode stream on the main
 * thread, so each emitted mode goes to showClockWidget. That method creates the widget on first
 * use, and later calls only refresh its views and toggle its visibility. Setup also applies a
 * server time offset through a separate subscription. The host must forward onActivityStart,
 * onActivityStop and onActivityDestroy; the last disposes both subscriptions.
 */
package com.bralevo.unified.html.game

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import rx.Subscription
import rx.functions.Action1

class RegulationClockWrapper(
    private val regulationContainer: ViewGroup,
    private val lobby: GamesLobbyInterface,
    private val gameWrapper: GameWrapper,
    private val gameInfo: GameInfo,
    private val gameContext: HtmlGameContext
) {
    private var gameModeSubscription: Disposable? = null
    private var serverTimeOffsetSubscription: Subscription? = null

    private var showUserName = false
    private var topUserName: TextView? = null
    private var topClockWidget: IClockWidget? = null

    init {
        subscribeOnGameModeChange()
    }

    /**
     * Does nothing unless the regulation panel is enabled. When the wrapper allows the clock for
     * this mode, the widget is built once and later calls only refresh it; otherwise a widget that
     * is currently enabled is hidden.
     */
    fun showClockWidget(isRealMode: Boolean) {
        if (isRegulationPanelEnabled()) {
            if (gameWrapper.canShowRegulationClock(isRealMode)) {
                if (topClockWidget == null) {
                    setupClockWidget(isRealMode)
                } else {
                    updateClockWidgetViews(isRealMode)
                }
                setClockVisibility(true)
            } else {
                if (topClockWidget?.isClockWidgetEnable == true) {
                    setClockVisibility(false)
                }
            }
        }
    }

    /**
     * The non-null assertion depends on the callers: showClockWidget calls this only right after
     * setup or when a widget already exists. Hiding sets GONE without calling stopUpdateTime.
     */
    private fun setClockVisibility(visible: Boolean) {
        topClockWidget!!.run {
            isClockWidgetEnable = visible
            setVisibility(if (visible) View.VISIBLE else View.GONE)
            if (visible) {
                startUpdateTime()
            }
        }
    }

    private fun setupClockWidget(isRealMode: Boolean) {
        val context = regulationContainer.context
        topClockWidget = lobby.getClockWidget(context)
        regulationContainer.addView(topClockWidget!!.view)
        topClockWidget?.isClockWidgetEnable = isRegulationPanelEnabled()
        topClockWidget?.showGameHistory()
        topClockWidget?.showNetPosition(lobby.isNetPositionAvailable(gameInfo.id),
            lobby.getNetPositionObservable(gameContext.busyObservableRx2)
        )

        checkServerTimeOption()
        updateClockWidgetViews(isRealMode)
    }

    private fun updateClockWidgetViews(isRealMode: Boolean) {
        topClockWidget?.showTimer(lobby.isLoginTimerEnabled)
        topClockWidget?.setTimerFormat(
            lobby.userSessionTimerFormat,
            lobby.gameSessionTimerFormat
        )
        topClockWidget?.showClock(lobby.isInGameClockEnabled)
        topClockWidget?.setRegulationEnabled(lobby.regulationType.isRegulationLogoEnabled,
            lobby.regulationType.isRegulationLabelEnabled
        )
        // The game session timer runs only when the lobby enables it and the mode is real; in demo
        // mode this passes false.
        topClockWidget?.updateGameSessionTimer(lobby.isLoggedInGameSessionTimerEnabled && isRealMode, true)

        topUserName = topClockWidget?.topUserName
        topUserName?.visibility = View.GONE
        // The user name is shown only when the licensee setting allows it and the mode is real;
        // otherwise it stays GONE.
        showUserName = lobby.licenseeSettings.showUserName
        if (!showUserName) {
            topUserName?.visibility = View.GONE
        } else {
            topUserName?.visibility = if (isRealMode) View.VISIBLE else View.GONE
            topUserName?.text = lobby.userInfo.loginCredentials.userName
        }
    }

    private fun checkServerTimeOption() {
        setServerTimeEnabled(lobby.isServerTimeEnabled)
    }

    /**
     * The session timer state is set on every call, whatever enabled is. The offset comes from the
     * server only when the lobby has the setting, the user is logged in and enabled is true;
     * otherwise it is reset to 0.
     */
    private fun setServerTimeEnabled(enabled: Boolean) {
        topClockWidget?.setSessionTimerState(
            gameWrapper.timerShouldTick(lobby.gameLaunchMode),
            lobby.sessionStartTime
        )

        if (lobby.hasServerTimeSetting() && lobby.userInfo.isLoggedIn && enabled) {
            serverTimeOffsetSubscription = lobby.getServerTimeOffset()
                .subscribe(object : Action1<ServerTimeOffsetInfo> {
                    override fun call(timeOffsetInfo: ServerTimeOffsetInfo) {
                        topClockWidget?.setTimeOffset(timeOffsetInfo.offsetFromCurrentTimezone)
                        topClockWidget?.setTimeZone(timeOffsetInfo.serverTimeZone)
                    }
                }, object : Action1<Throwable> {
                    // A failed offset request falls back to a zero offset, the same as the
                    // disabled case.
                    override fun call(throwable: Throwable) {
                        topClockWidget?.setTimeOffset(0L)
                    }
                })
        } else {
            topClockWidget?.setTimeOffset(0L)
        }
    }

    private fun subscribeOnGameModeChange() {
        // Updates are moved to the main thread because showClockWidget changes views.
        gameModeSubscription = lobby.userGameService.gameModeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { showClockWidget(it) })
    }

    fun onActivityStart() {
        // The server time option is read again on each start, so a change made while stopped is
        // applied; show() does nothing before the widget exists.
        checkServerTimeOption()
        startUpdateTime()
    }

    fun onActivityStop() {
        stopUpdateTime()
    }

    fun onActivityDestroy() {
        if (serverTimeOffsetSubscription != null && !serverTimeOffsetSubscription!!.isUnsubscribed) {
            serverTimeOffsetSubscription!!.unsubscribe()
        }
        if (gameModeSubscription != null && !gameModeSubscription!!.isDisposed) {
            gameModeSubscription!!.dispose()
        }
    }

    private fun startUpdateTime() {
        topClockWidget?.show()
    }

    private fun stopUpdateTime() {
        topClockWidget?.hide()
    }

    /**
     * Both the lobby-wide flag and the flag for this game's technology must be true.
     */
    private fun isRegulationPanelEnabled(): Boolean {
        val regulationPanelEnabled = lobby.getGameTechnologySetting(gameInfo.gameTechnology).isRegulationPanelEnabled
        return lobby.isRegulationPanelEnabled && regulationPanelEnabled
    }

}
