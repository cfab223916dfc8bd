/*
 * Base dialog for fingerprint prompts, whose content comes from argument keys such as those the
 * nested Builder writes into its Bundle. In onViewCreated it takes analytics and styles from the
 * application's middle layer, applies the optional config style, then shows or hides the title,
 * message, logo and buttons by which keys are present. A button click dismisses the dialog and
 * passes the stored requestId and a button code to the subclass's onButtonClick.
 * setFingerprintDetected disables the buttons and posts, through the shared handler, a delayed
 * swap of logo for spinner; onStop clears that handler's queue. Subclasses reach a
 * FingerprintDialogListener through callListener.
 */
package com.bralevo.unified.dialogs.fingerprint

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.bralevo.middle.analytics.Analytics
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.login.fingerprint.OfferFingerprintResult
import com.bralevo.unified.utils.StyleHelper

abstract class FingerprintDialog : DialogFragment(), View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated and handed back on every click; stays 0 when there
     * are no arguments or the key is missing, since getInt defaults to 0.
     */
    private var requestId: Int = 0
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the dialog; onStop empties its queue.
     */
    protected val handler = Handler()
    /**
     * Assigned in onViewCreated, so subclasses reading it before the view exists get
     * UninitializedPropertyAccessException.
     */
    protected lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps do not close the dialog; only a button click or a dismiss
        // call from outside does.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.Theme_AlertDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.dialog_fingerprint, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the host activity's application to be a LobbyApplication; otherwise the cast
        // throws.
        val middleLayer = (activity?.application as LobbyApplication).middleLayer
        analytics = middleLayer.analytics
        val common = middleLayer.lobbyRepository.commonStyles
        // When no style is configured under this key the whole block is skipped and the layout's
        // own look stays.
        common.getConfigStyle("popup_touch_id:touch_id_dialog")?.apply {
            StyleHelper.applyViewStyle(requireView().findViewById<LinearLayout>(R.id.root_layout), this)
            StyleHelper.applyLabelStyle(requireView().findViewById(R.id.tv_title), this.getContentStyle(styleFingerprintTitle))
            StyleHelper.applyLabelStyle(requireView().findViewById(R.id.tv_message), this.getContentStyle(styleFingerprintDescription))
            StyleHelper.applyLabelStyle(requireView().findViewById(R.id.tv_title_positive_button), this.getContentStyle(styleFingerprintPositiveButton))
            StyleHelper.applyImageStyle(requireView().findViewById(R.id.iv_image_positive_button), this.getContentStyle(styleFingerprintPositiveButtonIcon))
            StyleHelper.applyButtonStyle(requireView().findViewById(R.id.negative_button), this.getContentStyle(styleFingerprintNegativeButton))
            StyleHelper.applyButtonStyle(requireView().findViewById(R.id.neutral_button), this.getContentStyle(styleFingerprintNeutralButton))
            // Only this lookup is null-checked here; with no background style the positive button
            // keeps its layout background.
            this.getContentStyle(styleFingerprintPositiveButtonBackground)?.let {
                StyleHelper.applyBackground(requireView().findViewById(R.id.positive_button), it, false)
            }
            StyleHelper.applyImageStyle(requireView().findViewById(R.id.iv_logo), this.getContentStyle(styleLogo))
            StyleHelper.applyProgressBarStyle(
                requireView().findViewById(R.id.progress_bar),
                this.getContentStyle("progress:progress_")
            )
        }
        // Without arguments no visibility is changed and requestId stays 0.
        arguments?.let { args ->
            requestId = args.getInt(requestIdKey)
            // A false or absent flag leaves the logo at its layout visibility; it is never hidden
            // here.
            if (args.getBoolean(logoKey, false)) {
                requireView().findViewById<ImageView>(R.id.iv_logo).visibility = View.VISIBLE
            }
            // A missing title key hides the title view; a present key with a null value still
            // shows it, empty.
            if (args.containsKey(titleKey)) {
                setTitle(args.getString(titleKey) ?: "")
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            }
            if (args.containsKey(messageKey)) {
                setMessage(args.getString(messageKey) ?: "")
            }
            // The image flag is only read when a positive label exists. Example:
            // setPositiveButtonWithImage("OK") stores both keys, so the icon is VISIBLE;
            // setPositiveButton("OK") stores no flag, getBoolean returns false and the icon is
            // GONE.
            if (args.containsKey(buttonPositiveKey)) {
                setPositiveButton(args.getString(buttonPositiveKey) ?: "")
                if (args.getBoolean(buttonPositiveWithImageKey)) {
                    requireView().findViewById<ImageView>(R.id.iv_image_positive_button).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_image_positive_button).visibility = View.GONE
                }
            }
            // The click listener is attached only here, so a negative button without a label never
            // reports clicks.
            if (args.containsKey(buttonNegativeKey)) {
                requireView().findViewById<TextView>(R.id.negative_button).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.negative_button).text = args.getString(buttonNegativeKey)
                requireView().findViewById<TextView>(R.id.negative_button).setOnClickListener(this)
            }
            if (args.containsKey(buttonNeutralKey)) {
                // For the neutral button the surrounding container is made visible, not the button
                // view itself.
                requireView().findViewById<LinearLayout>(R.id.btn_neutral_container).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.neutral_button).text = args.getString(buttonNeutralKey)
                requireView().findViewById<TextView>(R.id.neutral_button).setOnClickListener(this)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A null token removes every pending callback, so a progress swap posted by
        // setFingerprintDetected does not run after stop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View) {
        // Dismissal comes first and allows state loss, so the click does not throw even after the
        // activity saved its state.
        dismissAllowingStateLoss()
        // button types: 0 - positive, 1 - neutral, 2 - negative
        when (v.id) {
            R.id.negative_button -> {
                onButtonClick(requestId, 2)
            }
            R.id.neutral_button -> {
                onButtonClick(requestId, 1)
            }
            R.id.positive_button -> {
                onButtonClick(requestId, 0)
            }
        }
    }

    /**
     * Receives the id from the arguments and the button code from onClick: 0 positive, 1 neutral,
     * 2 negative.
     */
    abstract fun onButtonClick(requestId: Int, buttonType: Int)

    /**
     * Needs the view to exist, as requireView throws otherwise. Buttons are disabled at once, so
     * no second result is reported while the spinner replaces the logo 300 ms later.
     */
    fun setFingerprintDetected() {
        requireView().findViewById<ImageView>(R.id.iv_logo).isActivated = true
        setDisabled(requireView().findViewById(R.id.negative_button))
        setDisabled(requireView().findViewById(R.id.neutral_button))
        setDisabled(requireView().findViewById(R.id.positive_button))
        handler.postDelayed({
            showProgressBar()
        }, 300)
    }

    fun setTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = title
    }

    fun setMessage(message: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_message).text = message
    }

    fun setPositiveButton(buttonText: String) {
        val positiveButton = requireView().findViewById<AppCompatTextView>(R.id.tv_title_positive_button)
        positiveButton.text = buttonText
        requireView().findViewById<ConstraintLayout>(R.id.positive_button).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.positive_button).setOnClickListener(this)
    }

    private fun setDisabled(view: View) {
        view.isEnabled = false
        // Dimmed to 70% opacity to look inactive besides not taking clicks.
        view.alpha = 0.7f
    }

    private fun showProgressBar() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.apply {
            this.isIndeterminate = true
            this.visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.iv_logo)?.apply {
            this.visibility = View.GONE
        }
    }

    private fun findListener(): FingerprintDialogListener? {
        // A parent fragment that implements the listener wins over the activity; if neither
        // implements it the result is null.
        return (parentFragment as? FingerprintDialogListener) ?: activity as? FingerprintDialogListener
    }

    /**
     * Does nothing when no listener is found.
     */
    protected fun callListener(call: FingerprintDialogListener.() -> Unit) {
        findListener()?.call()
    }

    /**
     * Collects arguments into one Bundle; getBundle and bundle return that same instance, so later
     * builder calls change a Bundle already handed out. Repeated keys keep the last value, but
     * setPositiveButton after setPositiveButtonWithImage leaves the image flag true.
     */
    class Builder {
        private val bundle = Bundle()

        fun getBundle(): Bundle {
            return bundle
        }

        fun requestId(requestId: Int): Builder {
            bundle.putInt(requestIdKey, requestId)
            return this
        }

        fun setPositiveButton(name: String): Builder {
            bundle.putString(buttonPositiveKey, name)
            return this
        }

        fun setNegativeButton(name: String): Builder {
            bundle.putString(buttonNegativeKey, name)
            return this
        }

        fun setNeutralButton(name: String): Builder {
            bundle.putString(buttonNeutralKey, name)
            return this
        }

        fun setPositiveButtonWithImage(name: String): Builder {
            bundle.putString(buttonPositiveKey, name)
            bundle.putBoolean(buttonPositiveWithImageKey, true)
            return this
        }

        fun setTitle(title: String): Builder {
            bundle.putString(titleKey, title)
            return this
        }

        fun setMessage(message: String): Builder {
            bundle.putString(messageKey, message)
            return this
        }

        /**
         * setLogo(false) has the same effect as not calling it.
         */
        fun setLogo(showLogo: Boolean): Builder {
            bundle.putBoolean(logoKey, showLogo)
            return this
        }

        fun bundle(): Bundle {
            return bundle
        }
    }

    interface FingerprintDialogListener {
        fun onSetupDialogContinueClick()

        fun onOfferFingerprintResult(result: OfferFingerprintResult)
    }

    companion object {
        /**
         * Argument keys written by Builder and read in onViewCreated; the style keys below are
         * passed to getContentStyle.
         */
        private const val requestIdKey = "requestId"
        private const val buttonNegativeKey = "negative_button"
        private const val buttonNeutralKey = "neutral_button"
        private const val buttonPositiveKey = "positive_button"
        private const val titleKey = "title"
        private const val messageKey = "message"
        private const val logoKey = "logo"
        private const val buttonPositiveWithImageKey = "positive_button_with_image"
        private const val styleFingerprintTitle = "label:title"
        private const val styleFingerprintDescription = "label:description"
        private const val styleFingerprintNegativeButton = "button:button_negative"
        private const val styleFingerprintPositiveButton = "button:button_positive"
        private const val styleFingerprintPositiveButtonIcon = "imageview:button_positive_icon"
        private const val styleFingerprintPositiveButtonBackground = "view:button_positive_bg"
        private const val styleFingerprintNeutralButton = "button:button_neutral"
        private const val styleLogo = "imageview:logo"
    }
}
