package com.bralevo.unified.dialogs.scope

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.FragmentScope.Casino
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.TimerProgressView
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import java.util.LinkedList

/**
 * Dialog, that shows a Sports/Casino view to provide more info about what user can interact within game currently.
 * */
class ScopeDialogFragment : DialogFragment() {

    companion object {
        var isEnabled: Boolean = false

        const val SCOPE_TEXT = "text"
        const val KEY_TIME_DIFF = "timeDiff"
        const val KEY_TIME_PROGRESS = "timeProgress"

        const val SCOPE_DIALOG_STYLE = "popup_license_info:casino_sports_transition_dialog"
        const val PROGRESS_STYLE = "activity_indicator_circle_timer:timer"
        const val CASINO_LABEL_STYLE = "label:casino_label"
        const val SPORTS_LABEL_STYLE = "label:sports_label"
        const val LOGO_STYLE = "imageview:logo"
        private const val MAX_SIZE = 10

        private val lastScopeLog = LinkedList<Pair<Class<*>?, FragmentScope?>>()
        private var emitter: CompletableEmitter? = null

        fun getLastScope(excludeClazz: Class<*>? = null, allowNull: Boolean = false): FragmentScope? {
            // Walks the log from newest to oldest and returns the first scope not logged by
            // excludeClazz; null scopes are skipped unless allowNull is set.
            val iterator = lastScopeLog.listIterator(lastScopeLog.size)
            while (iterator.hasPrevious()) {
                with(iterator.previous()) {
                    if (first != excludeClazz && (allowNull || second != null)) {
                        return second
                    }
                }
            }
            return null
        }

        /**
         * Show Dialog to user, to notify about possible transition from Sportsbook to Casino or backward
         * @param fragmentManager FragmentManager to add dialog
         * @param fragmentScope Sportsbook/Casino Scope type. See [FragmentScope]
         */
        fun show(fragmentManager: FragmentManager, fragmentScope: FragmentScope): Completable = Completable.create {
            // The emitter is held in a single shared field, so a later show() replaces the one a
            // dialog still on screen would complete.
            emitter = it
            create(fragmentScope).show(fragmentManager, "fragment_scope_tag")
        }

        fun create(scope: FragmentScope): DialogFragment = ScopeDialogFragment().apply {
            arguments = bundleOf(
                SCOPE_TEXT to scope.ordinal
            )
        }

        /**
         * Provide Scope for login: Casino if a game is opened after login, otherwise the last logged scope
         * @param openGameAfterLogin If a game is opened after login
         * @param clazz class excluded from the lookup, defaults to the class of the last log entry
         * */
        fun getScopeForLogin(openGameAfterLogin: Boolean, clazz: Class<*>? = null): FragmentScope? = when {
            // When clazz is null, the lookup skips entries from the newest entry's class; an empty
            // log gives no scope.
            openGameAfterLogin -> Casino
            else -> getLastScope(clazz ?: lastScopeLog.lastOrNull()?.first, false)
        }

        fun isEnabled(activity: Activity): Boolean = isEnabled((activity.application as LobbyApplication)
                .middleLayer.repository.licenseeSettings)

        fun isEnabled(licenseeSettings: LicenseeSettings): Boolean = licenseeSettings.licenseeDialog?.enabled == true

        /**
         * Checks if transition DialogFragment should be shown to user on Sportsbook to Casino or backward transition.
         * @param type Sportsbook or Casino.
         * @param activity Activity to check if user is [LoggedIn]
         * @param clazz Class of the fragment that requests the transition.
         */
        fun isRequired(type: FragmentScope?, activity: Activity, clazz: Class<*>) = isRequired(type,
                (activity.application as LobbyApplication).middleLayer.userService.userState.isLoggedIn, activity, clazz)

        fun isRequired(type: FragmentScope?, isLoggedIn: Boolean, licenseeSettings: LicenseeSettings, clazz: Class<*>)
                = isRequired(type, isLoggedIn, isEnabled(licenseeSettings), clazz)

        fun isRequired(type: FragmentScope?, isLoggedIn: Boolean, activity: Activity, clazz: Class<*>)
                = isRequired(type, isLoggedIn, isEnabled(activity), clazz)

        /**
         * Only records when the licensee flag is on. A new scope that differs from the last logged
         * one is appended, and the dialog is required only if the user is logged in.
         */
        fun isRequired(type: FragmentScope?, isLoggedIn: Boolean, flagEnabled: Boolean, clazz: Class<*>): Boolean {
            if (flagEnabled) {
                clearScopeIfRequired()
                if (type != null && type != getLastScope()) {
                    // This entry is what later getLastScope() calls compare against, so it is
                    // appended before the login check.
                    lastScopeLog.offer(Pair(clazz, type))
                    return isLoggedIn
                }
                lastScopeLog.offer(Pair(clazz, type))
            }
            return false
        }

        private fun clearScopeIfRequired() {
            // Trim Scope log once it reaches MAX_SIZE
            if (lastScopeLog.size >= MAX_SIZE) {
                // Keep only the last 5 entries
                while (lastScopeLog.size > 5) lastScopeLog.poll()
            }
        }
    }

    val style: Style by lazy {
        (requireActivity().application as LobbyApplication)
                .middleLayer.repository.configs.lobbyCommon[SCOPE_DIALOG_STYLE] as Style
    }
    /**
     * The scope travels as its ordinal, so reordering FragmentScope constants changes which scope
     * a stored argument maps to.
     */
    val scope: FragmentScope by lazy { enumValues<FragmentScope>()[requireArguments().getInt(SCOPE_TEXT)] }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart because the dialog window is laid out only once the
        // dialog is shown; MATCH_PARENT makes it full screen.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(StyleHelper.parseColor(style.getBackgroundColor())))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses are ignored, so the dialog only closes when the timer finishes.
        return object : Dialog(requireActivity(), theme) {
            // Suppress onBackPressed()
            override fun onBackPressed() {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_scope_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StyleHelper.applyLabelStyle(requireView().findViewById<AppCompatTextView>(R.id.text), style.getContent()[
                if (scope == Casino) CASINO_LABEL_STYLE else SPORTS_LABEL_STYLE])
        StyleHelper.applyImageStyle(requireView().findViewById<AppCompatImageView>(R.id.logo),
                style.getContent()[LOGO_STYLE])
        requireView().findViewById<TimerProgressView>(R.id.progress).applyStyle(style.getContent()[PROGRESS_STYLE])
        // Only a seconds suffix is shown next to the countdown value.
        requireView().findViewById<TimerProgressView>(R.id.progress).timeFormatOutputText = io.reactivex.functions.Function { "s" }
        requireView().findViewById<TimerProgressView>(R.id.progress).setListener(object
                : TimerProgressView.TimerListener {
            override fun onTimerFinish() {
                // dismissAllowingStateLoss lets the timer close the dialog even after the state
                // has been saved.
                dismissAllowingStateLoss()
            }
        })
        // A positive saved time restores the remaining countdown and progress after recreation. A
        // missing or non-positive value starts a fresh timer.
        if ((savedInstanceState?.getInt(KEY_TIME_DIFF, -1) ?: -1) > 0) {
            drawProgress((savedInstanceState?.getInt(KEY_TIME_DIFF, -1) ?: -1),
                    (savedInstanceState?.getInt(KEY_TIME_PROGRESS, 0) ?: 0))
        } else {
            drawProgress()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completes the Completable returned by show() when the dialog goes away, whether the
        // timer ran out or the fragment was destroyed. The field is cleared so a later dialog
        // cannot complete it again.
        emitter?.run {
            if (!isDisposed) {
                onComplete()
                emitter = null
            }
        }
    }

    /**
     * The configured duration is in seconds, with one second added, then converted to
     * milliseconds; a duration of 3 gives 4000 ms. Both values must be set, or the !! throws.
     */
    private fun drawProgress(time: Int = ((requireActivity().application as LobbyApplication)
            .middleLayer.repository.licenseeSettings.licenseeDialog!!.duration!! + 1) * 1000, storedProgress: Int = 0) {
        requireView().findViewById<TimerProgressView>(R.id.progress)
                .startTimer(System.currentTimeMillis() + time, storedProgress)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // timeDiff is narrowed to Int, which holds the remaining milliseconds of a countdown this
        // short.
        outState.putInt(KEY_TIME_DIFF, requireView().findViewById<TimerProgressView>(R.id.progress).timeDiff.toInt())
        outState.putInt(KEY_TIME_PROGRESS, requireView().findViewById<TimerProgressView>(R.id.progress).progress)
    }
}
