/*
 * Shows a non-cancelable dialog where the user enters a phone verification code, and reports the
 * outcome as a Single<Boolean>. The companion's show adds the fragment and returns a Single whose
 * emitter is kept in a static field. Cancel emits false through it, and a successful verify call
 * emits true. A TimerProgressView counts down after a resend, and drawDefault restores the input
 * field look or shows an error. The timer's state is saved with the instance and restored in
 * onViewCreated, so a recreated dialog resumes its countdown.
 */
package com.bralevo.unified.dialogs.phoneverification

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.utils.Utils
import com.bralevo.unified.view.TimerProgressView

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

class PhoneVerificationProgressDialog : DialogFragment() {
    lateinit var screenStyle: Style
    /**
     * Holds the verify subscriptions; clearing them in onDestroyView disposes them, so a late
     * verify result no longer reaches the view!! calls in drawDefault.
     */
    private val disposables = CompositeDisposable()

    val middleLayer: MiddleLayer by lazy {
        (requireActivity().application as LobbyApplication).middleLayer
    }

    companion object {
        private const val KEY_TIME_DIFF = "timeDiff"
        private const val KEY_TIME_PROGRESS = "timeProgress"

        /**
         * Static, so it is shared by every instance and outlives a recreated fragment; each
         * subscription to a Single returned by show replaces it.
         */
        private lateinit var resultEmitter: SingleEmitter<Boolean>

        private fun emitResult(value: Boolean) {
            // The isInitialized check stops a button press from throwing
            // UninitializedPropertyAccessException when no caller has subscribed yet.
            if (::resultEmitter.isInitialized) resultEmitter.onSuccess(value)
        }

        /**
         * The dialog is added only for a FragmentActivity; any other activity gets no dialog but
         * still receives a Single.
         */
        fun show(activity: Activity): Single<Boolean> {
            if (activity is FragmentActivity) {
                PhoneVerificationProgressDialog()
                    .show(activity.supportFragmentManager,
                        PhoneVerificationProgressDialog::class.java.simpleName)
            }
            // The emitter is captured only when the returned Single is subscribed, so a caller
            // that never subscribes leaves resultEmitter unset, and a button press then emits
            // nothing.
            return Single.create<Boolean> { resultEmitter = it }
        }

        fun hide(activity: Activity) {
            if (activity is FragmentActivity) {
                // Uses the same simple-class-name tag that show passes, so it finds only a dialog
                // added through show.
                val dialog = activity.supportFragmentManager.findFragmentByTag(PhoneVerificationProgressDialog::class.java.simpleName)
                if (dialog != null && dialog is DialogFragment){
                    // dismissAllowingStateLoss still works after the activity has saved its state,
                    // where a plain dismiss would throw IllegalStateException.
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.Theme_AlertDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_phone_verification, container, false)

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both values are read from the live view, so a view must exist when state is saved;
        // timeDiff is narrowed to Int here.
        outState.putInt(KEY_TIME_DIFF, view!!.findViewById<TimerProgressView>(R.id.progress).timeDiff.toInt())
        outState.putInt(KEY_TIME_PROGRESS, view!!.findViewById<TimerProgressView>(R.id.progress).progress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside touches cannot close the dialog, so it closes only through
        // Cancel, a successful verify, or hide.
        isCancelable = false
        screenStyle = middleLayer.repository.commonStyles.requireConfigStyle("alert_phone_verification:alert_phone_verification_")
        StyleHelper.applyViewStyle(view, screenStyle)
        StyleHelper.applyLabelStyle(view?.findViewById(R.id.text_title), screenStyle.getContentStyle("label:title"))
        StyleHelper.applyLabelStyle(view?.findViewById(R.id.text_description), screenStyle.getContentStyle("label:text"))
        StyleHelper.applyButtonStyle(view?.findViewById(R.id.text_description_2), screenStyle.getContentStyle("textview:additional_text"))
        StyleHelper.applyButtonStyle(view?.findViewById(R.id.text_error), screenStyle.getContentStyle("label:hint"))
        StyleHelper.applyButtonStyle(view?.findViewById(R.id.button_cancel), screenStyle.getContentStyle("button:button_cancel"))
        StyleHelper.applyButtonStyle(view?.findViewById(R.id.button_support), screenStyle.getContentStyle("button:button_contact"))
        StyleHelper.applyButtonStyle(view?.findViewById(R.id.button_resend), screenStyle.getContentStyle("button:button_resend"))
        StyleHelper.applyButtonStyle(view?.findViewById(R.id.button_continue), screenStyle.getContentStyle("button:button_continue"))
        StyleHelper.applyBackground(view.findViewById(R.id.container_progress),
            screenStyle.getContentStyle("activity_indicator_circle_timer:resend_timer")?.getContentStyle("view:background"))
        view?.findViewById<TimerProgressView>(R.id.progress)?.applyStyle(screenStyle.getContentStyle("activity_indicator_circle_timer:resend_timer"))


        view.findViewById<EditText>(R.id.input_code).hint = I18N.get("PHONE_VERIFICATION_ALERT_INPUT_PLACEHOLDER")


        view.findViewById<TextView>(R.id.button_support).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // Resend restarts the countdown with the default timerDelay and zero progress, which hides
        // Resend until the timer finishes.
        view.findViewById<Button>(R.id.button_resend).setOnClickListener {
            drawProgress()
            middleLayer.phoneVerificationHelper.requestVerification().subscribe()
            middleLayer.analytics.sendEvent(Events.just("resend_code_click"))
        }
        view.findViewById<Button>(R.id.button_cancel).setOnClickListener {
            // Cancel emits false before dismissing, and success dismisses before emitting true;
            // either way the caller gets one value per press.
            emitResult(false)
            dismissAllowingStateLoss()
            middleLayer.analytics.sendEvent(Events.just("phone_verification").withPlaceholder("status", "failure"))
        }
        view.findViewById<Button>(R.id.button_continue).setOnClickListener {
            // Each press reads the current input and adds a new subscription, so repeated presses
            // can have several checks in flight.
            disposables.add(middleLayer.phoneVerificationHelper.verify(view.findViewById<EditText>(R.id.input_code).text.toString()).subscribe(
                {
                    middleLayer.analytics.sendEvent(Events.just("phone_verification").withPlaceholder("status", "success"))
                    dismissAllowingStateLoss()
                    emitResult(true)
                },
                {
                    // An error with a null or empty message changes nothing on screen, and no
                    // error text is shown.
                    if (it.message.isNullOrEmpty().not()) {
                        drawDefault(it.message)
                    }
                }
            ))
            // This runs right after subscribing, not when a result arrives, so the field is
            // emptied whether the check later succeeds or fails.
            view.findViewById<EditText>(R.id.input_code).text.clear()
        }

        // Integer division drops the remainder before formatting, so 65500 is passed as 65 and 999
        // as 0.
        view.findViewById<TimerProgressView>(R.id.progress)
            .timeFormatOutputText = Function<Int, String> { time -> middleLayer.phoneVerificationHelper.getTimerFormat(time / 1000) }


        // With resets disabled, the resend controls start hidden, and onTimerFinish also keeps
        // Resend hidden.
        if (middleLayer.phoneVerificationHelper.resetEnabled.not()) {
            view.findViewById<Button>(R.id.button_resend).visibility = View.GONE
            view.findViewById<TimerProgressView>(R.id.progress).visibility = View.GONE
            view.findViewById<TextView>(R.id.text_description_2).visibility = View.GONE
        }
        if (middleLayer.phoneVerificationHelper.showPhone) {
            // Replaces the literal "<phone number>" placeholder in the localized message with the
            // formatted number.
            view.findViewById<TextView>(R.id.text_description).text = I18N.get("PHONE_VERIFICATION_ALERT_MESSAGE").replace("<phone number>", middleLayer.phoneVerificationHelper.formatCellPhone)
        }

        view.findViewById<TextView>(R.id.button_support).setOnClickListener {
            middleLayer.analytics.sendEvent(Events.just("contact_support_click"))
            // The support URL is looked up by id, and the lambda opens the string it receives with
            // an ACTION_VIEW intent.
            Utils.openUrlWithMode(
                    requireActivity(),
                    middleLayer.getUrls,
                    UrlType.SUPPORT.id()
            ) {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(it)
                })
            }
        }

        drawDefault()
        // A fresh dialog has no bundle, so -1 skips the restore; a saved timeDiff of 30000 with
        // progress 40 resumes as drawProgress(30000, 40).
        if ((savedInstanceState?.getInt(KEY_TIME_DIFF, -1) ?: -1) > 0)
            drawProgress(savedInstanceState?.getInt(KEY_TIME_DIFF, -1) ?: -1, savedInstanceState?.getInt(KEY_TIME_PROGRESS, 0) ?: 0)
    }


    /**
     * time is added to System.currentTimeMillis to get the end time, so it is in milliseconds;
     * storedProgress lets a restored timer continue from where it stopped.
     */
    private fun drawProgress(time: Int = middleLayer.phoneVerificationHelper.timerDelay, storedProgress: Int = 0) {
        // Builds the field style with its border color set to the parent style's, which clears any
        // error border that drawDefault left.
        val style = Style(screenStyle.getContentStyle("textfield:verification_code") ?: Style()).apply {
            setBorderColor(screenStyle.getContentStyle("textfield:verification_code")?.getParentStyle()?.getBorderColor())
        }
        StyleHelper.applyTextFieldStyle(view!!.findViewById(R.id.input_code), style)
        view!!.findViewById<TextView>(R.id.text_error).visibility = View.INVISIBLE
        view!!.findViewById<Button>(R.id.button_resend).visibility = View.GONE
        view!!.findViewById<TimerProgressView>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<TimerProgressView>(R.id.progress).startTimer(System.currentTimeMillis() + time, storedProgress)
        // The listener is replaced on each call; when the timer ends it hides itself and shows
        // Resend only if resets are still enabled.
        view!!.findViewById<TimerProgressView>(R.id.progress).setListener(object : TimerProgressView.TimerListener {
            override fun onTimerFinish() {
                if (middleLayer.phoneVerificationHelper.resetEnabled) {
                    view!!.findViewById<Button>(R.id.button_resend).visibility = View.VISIBLE
                }
                view!!.findViewById<TimerProgressView>(R.id.progress).visibility = View.GONE
            }
        })
    }

    /**
     * With a message, the error text is shown and the field keeps its own border color; without
     * one, the parent border color is used and the error text is hidden.
     */
    private fun drawDefault(errorMessage: String? = null) {
        val style = Style(screenStyle.getContentStyle("textfield:verification_code") ?: Style())
        errorMessage?.apply {
            view!!.findViewById<TextView>(R.id.text_error).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.text_error).text = this
        } ?: run {
            style.setBorderColor(screenStyle.getContentStyle("textfield:verification_code")?.getParentStyle()?.getBorderColor())
            view!!.findViewById<TextView>(R.id.text_error).visibility = View.INVISIBLE
        }
        // Applied in both branches, so the field always reflects the current error state.
        StyleHelper.applyTextFieldStyle(view!!.findViewById(R.id.input_code), style)
    }

}
