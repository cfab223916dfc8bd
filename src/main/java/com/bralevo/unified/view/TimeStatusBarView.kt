/*
 * Builds a status bar that shows up to four segments (clock, session timer, date, regulation logo
 * and label), each styled and switched on or off by lobby configuration. Call applyLobbyConfig
 * first: it rebuilds the inner container from the session panel style, adds and styles each
 * segment in config order, and fills isElementHidden. setVisibility reads those flags together
 * with the RegulationType flags for the current login state to show or hide each container.
 * setTimeOffset and setSessionTimerState pass values to the clock and timer text views, but only
 * once their segment has been added.
 */
package com.bralevo.unified.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.model.servertime.ServerTimeOffsetInfo
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeStatusBarView : FrameLayout {

    /**
     * Read from the application object in every constructor, so the view throws ClassCastException
     * if the application context is not a LobbyApplication; used only to resolve the regulation
     * link.
     */
    internal val middleLayer: MiddleLayer

    /**
     * Filled by applyConfig with one entry per configured segment key. setVisibility tests each
     * entry with == false, so a key that was never configured (null) counts as hidden just like
     * true.
     */
    private val isElementHidden = HashMap<String, Boolean>()

    /**
     * Property initializers run after the superclass constructor, so context is already set here.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * Each segment layout is inflated once with attachToRoot false, so it is only added when
     * applyLobbyConfig finds its key. The regulation label key has no entry, so it is styled but
     * never added on its own.
     */
    private val views = mapOf(
        SEGMENT_CLOCK to inflater.inflate(R.layout.view_time_status_bar_time, this, false),
        SEGMENT_SESSION_TIMER to inflater.inflate(
            R.layout.view_time_status_bar_session_timer,
            this,
            false
        ),
        SEGMENT_DATE to inflater.inflate(R.layout.view_time_status_bar_date, this, false),
        SEGMENT_REGULATION to inflater.inflate(
            R.layout.view_time_status_bar_regulations,
            this,
            false
        )
    )

    /**
     * All three constructors do the same two steps: inflate the shell layout directly into this
     * view, then fetch middleLayer.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.view_time_status_bar, this, true)
        middleLayer = (context.applicationContext as LobbyApplication).middleLayer
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.view_time_status_bar, this, true)
        middleLayer = (context.applicationContext as LobbyApplication).middleLayer
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.view_time_status_bar, this, true)
        middleLayer = (context.applicationContext as LobbyApplication).middleLayer
    }

    /**
     * Apply a lobby config.
     *
     * @param lobbyCommonConfig the lobby common config
     */
    fun applyLobbyConfig(lobbyCommonConfig: LobbyCommonStyles, headerStyle: Style?) {
        // A null header style hides the whole bar and returns early, leaving isElementHidden as it
        // was, which is empty on a first call.
        if (headerStyle == null) {
            visibility = View.GONE
            return
        } else {
            StyleHelper.applyViewStyle(this, headerStyle)
        }
        // Segment views are reused across calls; without this removal, adding one again would fail
        // because it still has a parent.
        findViewById<LinearLayout>(R.id.time_status_bar_background).removeAllViews()
        val sessionPanelStyle = lobbyCommonConfig.requireConfigStyle(SESSION_PANEL)
        val bg = findViewById<LinearLayout>(R.id.time_status_bar_background)
        StyleHelper.applyViewStyle(bg, sessionPanelStyle)
        // Entry order in the content map sets the left-to-right order of the segments. Keys
        // without a view are skipped for adding but still get a hidden flag.
        sessionPanelStyle.getContent().entries.forEach { entry ->
            views[entry.key]?.let {
                findViewById<LinearLayout>(R.id.time_status_bar_background).addView(it)
            }
            // Runs after addView so that findViewById in the apply methods can reach the ids
            // inside the segment just attached.
            applyConfig(entry.key, sessionPanelStyle.getContentStyle(entry.key))
        }
    }

    /**
     * Apply a style description to any view.
     *
     * @param key   the lobby item name
     * @param style the style description to be applied
     */
    private fun applyConfig(key: String, style: Style?) {
        // Keys outside these five only get a hidden flag.
        when (key) {
            SEGMENT_CLOCK -> applyTimeConfig(style)
            SEGMENT_SESSION_TIMER -> applySessionTimerConfig(style)
            SEGMENT_DATE -> applyDateConfig(style)
            SEGMENT_REGULATION -> applyRegulationsConfig(style)
            SEGMENT_REGULATION_LABEL -> applyRegulationsLabelConfig(style)
        }
        // A missing style counts as hidden; for example a segment key mapped to a null style ends
        // up true and is never shown.
        isElementHidden[key] = style?.isHidden() ?: true
    }

    /**
     * Applies the style description to the session timer views
     *
     * @param style the style description to be applied
     */
    private fun applySessionTimerConfig(style: Style?) {
        style?.let {
            StyleHelper.applyLabelStyle(
                findViewById(R.id.timer_textview),
                style.getContentStyle(LABEL_VALUE)
            )
            StyleHelper.applyLabelStyle(
                findViewById(R.id.session_timer_key_textview),
                style.getContentStyle(LABEL_KEY)
            )
            StyleHelper.applyImageStyle(
                findViewById(R.id.session_timer_icon),
                style.getContentStyle(IMAGEVIEW_ICON)
            )
        }
    }

    /**
     * Applies the style description to the current time views
     *
     * @param style the style description to be applied
     */
    private fun applyTimeConfig(style: Style?) {
        style?.let {
            StyleHelper.applyLabelStyle(
                findViewById(R.id.time_textview),
                style.getContentStyle(LABEL_VALUE)
            )
            StyleHelper.applyLabelStyle(
                findViewById(R.id.time_key_textview),
                style.getContentStyle(LABEL_KEY)
            )
            StyleHelper.applyImageStyle(
                findViewById(R.id.time_icon),
                style.getContentStyle(IMAGEVIEW_ICON)
            )
        }
    }

    /**
     * Applies the style description to the current date views
     *
     * @param style the style description to be applied
     */
    private fun applyDateConfig(style: Style?) {
        style?.let {
            StyleHelper.applyLabelStyle(
                findViewById(R.id.date_textview),
                style.getContentStyle(LABEL_VALUE)
            )
            StyleHelper.applyLabelStyle(
                findViewById(R.id.date_key_textview),
                style.getContentStyle(LABEL_KEY)
            )
            StyleHelper.applyImageStyle(
                findViewById(R.id.date_icon),
                style.getContentStyle(IMAGEVIEW_ICON)
            )
        }
    }

    /**
     * Applies the style description to the regulations views
     *
     * @param style the style description to be applied
     */
    private fun applyRegulationsConfig(style: Style?) {
        style?.let {
            StyleHelper.applyImageStyle(
                findViewById(R.id.regulation_icon),
                style.getContentStyle(IMAGEVIEW_ICON)
            )
            // The listener captures this style, so a later applyLobbyConfig replaces it. A click
            // does nothing unless the style action is OpenUrl; a null url falls back to the
            // DK_REGULATION_DGA id.
            findViewById<ImageView>(R.id.regulation_icon)?.let { icon ->
                icon.setOnClickListener {
                    // open regulation icon url
                    if (Action.OpenUrl.name == style.action) {
                        Utils.openUrlWithMode(
                            context,
                            middleLayer.getUrls,
                            style.url ?: UrlType.DK_REGULATION_DGA.id()
                        )
                    }
                }
            }
        }
    }

    /**
     * Applies the style description to the regulations label views
     *
     * @param style the style description to be applied
     */
    private fun applyRegulationsLabelConfig(style: Style?) {
        style?.let {
            StyleHelper.applyLabelStyle(
                findViewById(R.id.regulations_label),
                style.getContentStyle(LABEL_VALUE)
            )
            // Clicking the label forwards to the icon's listener, but only while the icon is
            // visible, so the label and logo share one action and the label does nothing when the
            // logo is hidden.
            findViewById<TextView>(R.id.regulations_label)?.let { labelTextView ->
                labelTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        findViewById<ImageView>(R.id.regulation_icon)?.let {
                            if (it.visibility == View.VISIBLE) {
                                findViewById<ImageView>(R.id.regulation_icon)?.performClick()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Sets time offset from the current timezone.
     *
     * @param serverTimeOffsetInfo the time offset from the current timezone
     */
    fun setTimeOffset(serverTimeOffsetInfo: ServerTimeOffsetInfo) {
        // timeContainer only exists after the clock segment has been added, so before that this
        // call does nothing. The zone is set before the offset because setTimeOffset reposts the
        // update task, and that render then uses both values. The offset is subtracted from now,
        // so 3600000 shows one hour earlier.
        if (findViewById<LinearLayout>(R.id.timeContainer) != null) {
            findViewById<TimeTextView>(R.id.time_textview).setTimeZone(
                serverTimeOffsetInfo.serverTimeZone
            )
            findViewById<TimeTextView>(R.id.time_textview).setTimeOffset(
                serverTimeOffsetInfo.offsetFromCurrentTimezone
            )
        }
    }

    /**
     * Update game session timer state based on the current user state (logged in/anonymous) and session start time
     *
     * @param isLoggedIn - the current user state
     * @param sessionStartTime - game session start time
     */
    fun setSessionTimerState(isLoggedIn: Boolean, sessionStartTime: Long) {
        // Does nothing until the session timer segment has been added by applyLobbyConfig.
        if (findViewById<LinearLayout>(R.id.timerContainer) != null)
            findViewById<SessionTimeTextView>(R.id.timer_textview).setSessionTimerState(
                isLoggedIn,
                sessionStartTime
            )
    }

    /**
     * Set a view visibility and format based on regulation type, isLoggedIn state and visualization flags
     *
     * @param regulationType is the regulation type in game operator region
     * @param isLoggedIn is user state - real or anonymous
     */
    fun setVisibility(regulationType: RegulationType, isLoggedIn: Boolean) {
        // Needs applyLobbyConfig first, or every flag lookup is null and all segments hide. For a
        // logged-in user, the clock shows only if it is enabled and not moved to the footer:
        // isLoggedInTimeEnabled true with isTimeInFooter true hides it.
        showTime(
            isElementHidden[SEGMENT_CLOCK] == false && if (isLoggedIn) {
                regulationType.isLoggedInTimeEnabled && !regulationType.isTimeInFooter
            } else {
                regulationType.isTimeEnabled
            },
            regulationType.lobbyTimeFormat
        )
        showTimer(
            isElementHidden[SEGMENT_SESSION_TIMER] == false && if (isLoggedIn) {
                regulationType.isLoggedInTimerEnabled
            } else {
                regulationType.isTimerEnabled
            },
            regulationType.timerFormat
        )

        showDate(
            isElementHidden[SEGMENT_DATE] == false && if (isLoggedIn) {
                regulationType.isLoggedInDateEnabled
            } else {
                regulationType.isDateEnabled
            },
            regulationType.dateFormat
        )

        // Logo and label are decided separately, each from its own hidden flag and its own
        // regulation flags, and showRegulation then sets the shared container.
        showRegulation(
            isElementHidden[SEGMENT_REGULATION] == false && if (isLoggedIn) {
                regulationType.isLoggedInRegulationLogoEnabled
            } else {
                regulationType.isRegulationLogoEnabled
            }, isElementHidden[SEGMENT_REGULATION_LABEL] == false && if (isLoggedIn) {
                regulationType.isLoggedInLobbyRegulationLabelEnabled
            } else {
                regulationType.isRegulationLabelEnabled
            }
        )
    }

    /**
     * Show a view with a current time and set time format.
     */
    private fun showTime(timeEnabled: Boolean, timeFormat: String) {
        // Disabling only hides the container. The format and key label are touched only when the
        // segment is enabled.
        findViewById<LinearLayout>(R.id.timeContainer)?.visibility =
            if (timeEnabled) View.VISIBLE else View.GONE
        if (timeEnabled) {
            if (findViewById<LinearLayout>(R.id.timeContainer) != null) {
                findViewById<TimeTextView>(R.id.time_textview)?.setFormat(timeFormat)
                // An empty key label is hidden so no gap is left. Nothing here makes it visible
                // again, so a later non-empty key stays hidden.
                if (timeEnabled && findViewById<TextView>(R.id.time_key_textview).text.isEmpty()) {
                    findViewById<TextView>(R.id.time_key_textview).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Show a view with a session timer and set it's format.
     */
    private fun showTimer(timerEnabled: Boolean, timerFormat: String) {
        findViewById<LinearLayout>(R.id.timerContainer)?.visibility =
            if (timerEnabled) View.VISIBLE else View.GONE
        if (timerEnabled) {
            if (findViewById<LinearLayout>(R.id.timerContainer) != null) {
                findViewById<SessionTimeTextView>(R.id.timer_textview)?.setFormat(timerFormat)
                if (timerEnabled && findViewById<TextView>(R.id.session_timer_key_textview).text.isEmpty()) {
                    findViewById<TextView>(R.id.session_timer_key_textview).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Show a view with a current date and set it's format.
     */
    private fun showDate(dateEnabled: Boolean, dateFormat: String) {
        // Same pattern as showTime, but the date text is formatted once here and not refreshed
        // afterwards.
        findViewById<LinearLayout>(R.id.dateContainer)?.visibility =
            if (dateEnabled) View.VISIBLE else View.GONE
        if (dateEnabled) {
            if (findViewById<LinearLayout>(R.id.dateContainer) != null) {
                val textView = findViewById<TextView>(R.id.date_textview)
                // Uses the device default locale, whereas the clock's format uses the app language
                // locale. A bad pattern makes SimpleDateFormat throw IllegalArgumentException.
                textView?.text =
                    SimpleDateFormat(dateFormat, Locale.getDefault()).format(Date())
                if (findViewById<TextView>(R.id.date_key_textview).text.isEmpty()) {
                    findViewById<TextView>(R.id.date_key_textview).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Show a view with a regulation icon
     */
    private fun showRegulation(isLogoEnabled: Boolean, isLabelEnabled: Boolean) {
        // The container stays visible if either part is on; for example logo off and label on
        // leaves the container and label shown with the icon gone.
        findViewById<ImageView>(R.id.regulation_icon)?.visibility =
            if (isLogoEnabled) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.regulations_label)?.visibility =
            if (isLabelEnabled) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.regulation_container)?.visibility =
            if (isLabelEnabled || isLogoEnabled) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * These keys must match the keys in the session panel style's content map exactly; the
         * LABEL_ and IMAGEVIEW_ keys select child styles inside each segment style.
         */
        private const val SEGMENT_CLOCK = "panel_segment:segment_clock"
        private const val SEGMENT_SESSION_TIMER = "panel_segment:segment_session_timer"
        private const val SEGMENT_DATE = "panel_segment:segment_date"
        private const val SEGMENT_REGULATION = "panel_segment:segment_regulation"
        private const val SEGMENT_REGULATION_LABEL = "panel_segment:segment_regulation_label"
        private const val SESSION_PANEL = "session_panel:lobby_session_panel"
        private const val LABEL_VALUE = "label:value"
        private const val LABEL_KEY = "label:key"
        private const val IMAGEVIEW_ICON = "imageview:icon"
    }

}
