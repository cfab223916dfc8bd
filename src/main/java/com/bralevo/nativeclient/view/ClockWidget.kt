package com.bralevo.nativeclient.view

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.NetPosition
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import com.bralevo.unified.utils.getAppLangLocale
import com.bralevo.unified.view.SessionTimeTextView
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Widget for displaying current user name, clock, session timers and regulation info
 */
class ClockWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IClockWidget {

    companion object {
        private val TAG = ClockWidget::class.java.simpleName
        /**
         * One scheduler thread is shared by every widget instance; each instance schedules its own
         * periodic task on it and holds that task's handle in updateFuture.
         */
        private val executor = ScheduledThreadPoolExecutor(1)
        const val PREFS_NAME: String = "GameSessionPrefs"
        const val GAME_SESSION_KEY = "GameSessionKey"
        /**
         * Used instead of the regulation config's gameTimeFormat when the isFullDataFormat boolean
         * resource is true; the private setter keeps it read-only outside this class.
         */
        var DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss"
            private set
    }

    // Runs on the executor thread, so the clock is updated on the UI thread
    private var command: Runnable? = Runnable { post { updateTime() } }
    /**
     * Handle of the running once-a-second clock task. startUpdate checks it so that repeated
     * show() calls do not stack several tasks.
     */
    private var updateFuture: ScheduledFuture<*>? = null
    private lateinit var dateFormat: SimpleDateFormat
    private lateinit var timer: SessionTimeTextView
    private lateinit var sessionTimerGroup: View
    private lateinit var sessionTimerLabel: TextView
    private lateinit var timerIcon: ImageView
    private lateinit var gameSessionTimer: SessionTimeTextView
    private lateinit var gameSessionTimerGroup: View
    private lateinit var gameSessionTimerLabel: TextView
    private lateinit var gameSessionIcon: ImageView

    override lateinit var topUserName: TextView
    private lateinit var clock: TextView
    private lateinit var clockLabel: TextView
    private lateinit var clockIcon: ImageView

    private lateinit var regulationIcon: ImageView
    private lateinit var regulationLabel: TextView
    private lateinit var gameHistoryIcon: ImageView
    private lateinit var gameHistorylabel: TextView
    private lateinit var netPositionLabel: TextView
    private lateinit var netPosition: NetPositionTextView
    /**
     * In milliseconds, and subtracted from device time in updateTime; an offset of 5000 makes the
     * clock read five seconds behind the device.
     */
    private var timeOffset: Long = 0
    private lateinit var netPositionGroup: View
    private lateinit var regulationGroup: View
    private lateinit var timeGroup: View
    private lateinit var gameHistoryGroup: View
    /**
     * Most show/set/start/stop methods are no-ops while this is false, which includes hide() and
     * detach cancelling the tick. setRegulationEnabled and updateGameSessionTimer do not check it.
     */
    override var isClockWidgetEnable: Boolean = false
    override val view: View
        get() = this
    private var timeZone = ""
    var isRealMode: Boolean = false
    /**
     * Mode 0 is Context.MODE_PRIVATE; the file only holds the game session start time.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, 0)
    /**
     * Every listed segment starts as hidden, so elements stay GONE until applyStyle records a
     * visible style. The net position key is absent until applyStyle adds it, so lookups for it
     * return null.
     */
    private val isElementHidden: MutableMap<String, Boolean> = mutableMapOf(
            "panel_segment:segment_clock" to true,
            "panel_segment:segment_session_timer" to true,
            "panel_segment:segment_regulation" to true,
            "panel_segment:segment_regulation_label" to true,
            "panel_segment:segment_game_session_timer" to true,
            "panel_segment:segment_game_history" to true
    )

    init {
        // Runs first because it inflates the layout and binds every lateinit view that later
        // methods touch.
        init()
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun init() {
        View.inflate(context, R.layout.widget_clock, this)
        val defaultFormat = (context.applicationContext as LobbyApplication).middleLayer.repository.regulationConfig.type.gameTimeFormat
        // The resource flag picks between the fixed full format and the regulation-configured one;
        // the app language locale controls month and day names.
        val timeFormat = if (resources.getBoolean(com.bralevo.middle.R.bool.isFullDataFormat)) DEFAULT_FORMAT else defaultFormat

        val locale = context.getAppLangLocale()
        dateFormat = SimpleDateFormat(timeFormat, locale)
        timeOffset = 0
        topUserName = findViewById(R.id.userNameGameMenu)
        clock = findViewById(R.id.text_clock)
        clockLabel = findViewById(R.id.clock_label)
        clockIcon = findViewById(R.id.clock_icon)
        timer = findViewById(R.id.timer_textview)
        sessionTimerLabel = findViewById(R.id.session_timer_label)
        timerIcon = findViewById(R.id.session_timer_icon)
        gameSessionTimer = findViewById(R.id.game_session_textview)
        gameSessionTimerLabel = findViewById(R.id.game_session_label)
        gameSessionIcon = findViewById(R.id.game_session_icon)

        regulationIcon = findViewById(R.id.regulation_icon)
        regulationLabel = findViewById(R.id.regulation_label)
        gameHistoryIcon = findViewById(R.id.game_history_icon)
        gameHistorylabel = findViewById(R.id.game_history_label)

        netPosition = findViewById(R.id.net_position_text)
        netPositionLabel = findViewById(R.id.net_position_label)

        timeGroup = findViewById(R.id.time_group)
        sessionTimerGroup = findViewById(R.id.session_timer_group)
        gameSessionTimerGroup = findViewById(R.id.game_session_timer_group)
        regulationGroup = findViewById(R.id.regulation_group)
        gameHistoryGroup = findViewById(R.id.game_history_group)
        netPositionGroup = findViewById(R.id.net_position_group)
    }

    override fun setTimeZone(timeZone: String) {
        this.timeZone = timeZone
    }

    /**
     * The task is cancelled first, then the command is cleared, so a later show() finds command
     * null in startUpdate and schedules nothing for the detached view.
     */
    override fun onDetachedFromWindow() {
        stopUpdate()
        command = null
        super.onDetachedFromWindow()
    }

    override fun show() {
        startUpdate()
    }

    override fun hide() {
        stopUpdate()
    }

    /**
     * Called on the UI thread through post(). With format "HH:mm" at 14:05 and timeZone "GMT+2",
     * the text becomes "14:05 GMT+2"; with an empty timeZone it is just "14:05".
     */
    internal fun updateTime() {
        if (isClockWidgetEnable) {
            var now = Date()
            if (timeOffset != 0L) {
                now = Date(now.time - timeOffset)
            }
            clock.text = if (TextUtils.isEmpty(timeZone))
                dateFormat.format(now)
            else
                "${dateFormat.format(now)} $timeZone"
        }
    }

    /**
     * A new task is scheduled only when none exists or the last one was cancelled or finished. The
     * initial delay is 0 so the clock fills at once, and then it repeats at a fixed one-second
     * rate.
     */
    private fun startUpdate() {
        if (isClockWidgetEnable) {
            if (command == null) {
                Logger.w(TAG, "startUpdate() called after detach, ignoring")
                return
            }
            if (updateFuture == null || updateFuture!!.isCancelled || updateFuture!!.isDone) {
                updateFuture = executor.scheduleAtFixedRate(command, 0, 1, TimeUnit.SECONDS)
            }
        }
    }

    private fun stopUpdate() {
        if (isClockWidgetEnable) {
            // cancel(true) may interrupt a running tick. The future stays non-null but
            // isCancelled, which lets startUpdate reschedule later.
            updateFuture?.cancel(true)
        }
    }

    /**
     * The new pattern only appears at the next tick, because updateTime is not called here.
     */
    override fun setDateFormat(format: String) {
        val locale = context.getAppLangLocale()
        dateFormat = SimpleDateFormat(format, locale)
    }

    /**
     * Redraws at once so the shifted time shows without waiting up to a second for the next tick.
     */
    override fun setTimeOffset(timeOffset: Long) {
        this.timeOffset = timeOffset
        updateTime()
    }


    /**
     * A null style hides the whole widget. A segment missing from the style is recorded as hidden
     * and its views keep their layout styling.
     */
    fun applyStyle(style: Style?) {
        if (style == null) {
            visibility = View.GONE
            return
        }
        // Preparing styled components
        val clockContainer: Style? = style.getContentStyle("panel_segment:segment_clock")
        val sessionTimerContainer: Style? = style.getContentStyle("panel_segment:segment_session_timer")
        val gameSessionTimercontainer: Style? = style.getContentStyle("panel_segment:segment_game_session_timer")
        val regulationContainer: Style? = style.getContentStyle("panel_segment:segment_regulation")
        val regulationLabelsContainer: Style? = style.getContentStyle("panel_segment:segment_regulation_label")
        val gameHistoryContainer: Style? = style.getContentStyle("panel_segment:segment_game_history")
        val netPositionContainer: Style? = style.getContentStyle("panel_segment:segment_game_net_position")

        // Saving components visibility
        isElementHidden["panel_segment:segment_clock"] = clockContainer?.isHidden() ?: true
        isElementHidden["panel_segment:segment_session_timer"] = sessionTimerContainer?.isHidden() ?: true
        isElementHidden["panel_segment:segment_game_session_timer"] = gameSessionTimercontainer?.isHidden() ?: true
        isElementHidden["panel_segment:segment_regulation"] = regulationContainer?.isHidden() ?: true
        isElementHidden["panel_segment:segment_regulation_label"] = regulationLabelsContainer?.isHidden() ?: true
        isElementHidden["panel_segment:segment_game_history"] = gameHistoryContainer?.isHidden() ?: true
        // The net position flag is written here even though the key is not in the initial map, so
        // showNetPosition sees a real value only after this call.
        isElementHidden["panel_segment:segment_game_net_position"] = netPositionContainer?.isHidden() ?: true

        // Styling
        StyleHelper.applyImageStyle(clockIcon, clockContainer?.getContentStyle("imageview:icon"))
        StyleHelper.applyLabelStyle(clockLabel, clockContainer?.getContentStyle("label:key"))

        // The label is hidden only when styling left it empty. Nothing here makes it visible again
        // if a later style sets text.
        if (clockLabel.text.isEmpty()) {
            clockLabel.visibility = View.GONE
        }
        StyleHelper.applyLabelStyle(clock, clockContainer?.getContentStyle("label:value"))

        StyleHelper.applyImageStyle(timerIcon, sessionTimerContainer?.getContentStyle("imageview:icon"))
        StyleHelper.applyLabelStyle(sessionTimerLabel, sessionTimerContainer?.getContentStyle("label:key"))
        if (sessionTimerLabel.text.isEmpty()) {
            sessionTimerLabel.visibility = View.GONE
        }
        StyleHelper.applyLabelStyle(timer, sessionTimerContainer?.getContentStyle("label:value"))

        StyleHelper.applyImageStyle(gameSessionIcon, gameSessionTimercontainer?.getContentStyle("imageview:icon"))
        StyleHelper.applyLabelStyle(gameSessionTimerLabel, gameSessionTimercontainer?.getContentStyle("label:key"))
        if (gameSessionTimerLabel.text.isEmpty()) {
            gameSessionTimerLabel.visibility = View.GONE
        }
        StyleHelper.applyLabelStyle(gameSessionTimer, gameSessionTimercontainer?.getContentStyle("label:value"))

        // Game history and net position views are restyled only when their segment exists. The
        // clock and timer calls above pass a possibly null style to StyleHelper.
        gameHistoryContainer?.let {
            StyleHelper.applyLabelStyle(gameHistorylabel, gameHistoryContainer.getContentStyle("label:value"))
            StyleHelper.applyImageStyle(gameHistoryIcon, gameHistoryContainer.getContentStyle("imageview:icon"))
        }
        netPositionContainer?.let {
            StyleHelper.applyLabelStyle(netPositionLabel, netPositionContainer.getContentStyle("label:key"))
            StyleHelper.applyLabelStyle(netPosition, netPositionContainer.getContentStyle("label:value"))
        }
        regulationContainer?.let {
            StyleHelper.applyImageStyle(regulationIcon, regulationContainer.getContentStyle("imageview:icon"))
            // Clicks are ignored while a MultipleGamesActivity host reports its game context busy.
            // Only the OpenUrl action does anything, and a null url is passed as an empty string.
            regulationIcon.setOnClickListener {
                if (context is MultipleGamesActivity && (context as MultipleGamesActivity).gameContextProvider.gameContext.isBusy) {
                    return@setOnClickListener
                }
                when (regulationContainer.action) {
                    Action.OpenUrl.name -> {
                        val getUrls = (context.applicationContext as LobbyApplication).middleLayer.getUrls
                        Utils.openUrlWithMode(context, getUrls, regulationContainer.url ?: "")
                    }
                }
            }
        }
        // set game history action
        (gameHistorylabel.parent as View).setOnClickListener {
            if (context is MultipleGamesActivity && (context as MultipleGamesActivity).gameContextProvider.gameContext.isBusy)
                return@setOnClickListener
            NCGamePlatform.get().lobby.openGameHistory(context, (context as MultipleGamesActivity).gameContextProvider.gameContext.currentGameCode)
        }
        if (regulationLabelsContainer != null) {
            StyleHelper.applyLabelStyle(regulationLabel, regulationLabelsContainer.getContentStyle("label:value"))
            // The label has no action of its own; it forwards to the icon's click only while the
            // icon is visible, so a hidden logo makes the label inert.
            regulationLabel.setOnClickListener {
                if (regulationIcon.visibility == View.VISIBLE) {
                    regulationIcon.performClick()
                }
            }
        }
        // Styling container itself
        StyleHelper.applyViewStyle(this, style)
    }

    /**
     * The group is VISIBLE only when the style left the segment unhidden and the caller passes
     * enable=true; otherwise it is GONE.
     */
    override fun showTimer(enable: Boolean) {
        if (isClockWidgetEnable) {
            val showTimer = isElementHidden["panel_segment:segment_session_timer"] == false
            sessionTimerGroup.visibility = if (!showTimer || !enable) View.GONE else View.VISIBLE
        }
    }

    /**
     * Needs lobby game info for the current game code. The row shows only when all four are true:
     * the regulation panel is on, the style shows the segment, the game technology allows history
     * in the panel, and the lobby is in real mode.
     */
    override fun showGameHistory() {
        val isMoneyMode = (context as MultipleGamesActivity).lobby.isRealMode
        val lobby = (context as GameWrapper).lobby
        val gameInfo = lobby.getLobbyGameInfo((context as MultipleGamesActivity).gameContextProvider.gameContext.currentGameCode)!!
        val gameTechnologySetting = lobby.getGameTechnologySetting(gameInfo.gameTechnology)
        val isGameHistoryInSessionPanelEnable: Boolean = gameTechnologySetting.gameHistoryInPanelEnabled
        val timerGameHisotyEnable = isElementHidden["panel_segment:segment_game_history"] == false
        if (isClockWidgetEnable) {
            var visibility = if (lobby.isRegulationPanelEnabled && timerGameHisotyEnable && isGameHistoryInSessionPanelEnable && isMoneyMode) View.VISIBLE else View.GONE
            gameHistoryGroup.visibility = visibility
        }
    }

    /**
     * A null flag, meaning applyStyle has not run, counts as not hidden. The net position view
     * subscribes to the observable each time the group becomes visible.
     */
    override fun showNetPosition(isAvailable: Boolean, netPositionObservable: Observable<NetPosition>) {
        if (isClockWidgetEnable) {
            val container = isElementHidden["panel_segment:segment_game_net_position"]
            netPositionGroup.visibility = if (container != true && isAvailable) {
                netPosition.subscribe(netPositionObservable)
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * Like showTimer: the clock group shows only when its segment is styled visible and enable is
     * true.
     */
    override fun showClock(enable: Boolean) {
        if (isClockWidgetEnable) {
            val showTime = isElementHidden["panel_segment:segment_clock"] == false
            timeGroup.visibility = if (!showTime || !enable) View.GONE else View.VISIBLE
        }
    }

    override fun setSessionTimerState(isLoggedIn: Boolean, sessionStartTime: Long) {
        if (isClockWidgetEnable) {
            timer.setSessionTimerState(isLoggedIn, sessionStartTime)
        }
    }

    /**
     * The group follows the style flags only. If the logo segment is styled visible but
     * isLogoEnabled is false, the group stays VISIBLE with the icon GONE.
     */
    override fun setRegulationEnabled(isLogoEnabled: Boolean, isLabelEnabled: Boolean) {
        val logoEnable = isElementHidden["panel_segment:segment_regulation"] == false
        val labelEnable = isElementHidden["panel_segment:segment_regulation_label"] == false
        regulationIcon.visibility = if (isLogoEnabled && logoEnable) View.VISIBLE else View.GONE
        regulationLabel.visibility = if (isLabelEnabled && labelEnable) View.VISIBLE else View.GONE
        regulationGroup.visibility = if (!logoEnable && !labelEnable) View.GONE else View.VISIBLE

    }

    override fun setTimerFormat(userSessionTimerFormat: String, gameSessionTimerFormat: String) {
        if (isClockWidgetEnable) {
            timer.setFormat(userSessionTimerFormat)
            gameSessionTimer.setFormat(gameSessionTimerFormat)
        }
    }

    /**
     * The timer starts only on a switch into real mode, so repeated real-mode calls do nothing.
     * With newSession, the start time becomes the current elapsedRealtime. Otherwise the stored
     * start is reused, or now if none is stored. Any other call hides and stops the timer and
     * clears the flag, so the next real-mode call starts it again.
     */
    override fun updateGameSessionTimer(isRealMode: Boolean, newSession: Boolean) {
        val isGameSessionTimerEnable = isElementHidden["panel_segment:segment_game_session_timer"] == false
        if (isRealMode && isGameSessionTimerEnable) {
            if (isRealMode != this.isRealMode) {
                this.isRealMode = isRealMode
                if (newSession) {
                    // commit() writes synchronously, so the getLong just below reads the value
                    // stored here.
                    prefs.edit().putLong(GAME_SESSION_KEY, SystemClock.elapsedRealtime()).commit()
                }
                gameSessionTimerGroup.visibility = View.VISIBLE
                gameSessionTimer.setSessionTimerState(true, prefs.getLong(GAME_SESSION_KEY, SystemClock.elapsedRealtime()))
                gameSessionTimer.startUpdate()
            }
        } else {
            this.isRealMode = false
            gameSessionTimerGroup.visibility = View.GONE
            gameSessionTimer.stopUpdate()
            gameSessionTimer.setSessionTimerState(false, SystemClock.elapsedRealtime())
        }
    }
}
