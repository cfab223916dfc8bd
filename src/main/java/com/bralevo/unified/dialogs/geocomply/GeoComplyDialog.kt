/*
 * Shows a location check dialog that the user cannot cancel, with either a spinner or an error
 * message plus close and retry buttons. onViewCreated styles the views from the common config,
 * picks the first state from the ERRORS argument, and then creates a GeoComplyPresenter that
 * receives this dialog as its GeoComplyContract.View. Button clicks and the shared closeSubject
 * both forward to that presenter. The retry button appears only while the retry count taken from
 * geoComplyHelper is still positive.
 */
package com.bralevo.unified.dialogs.geocomply

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleObserver
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.multiple.MultipleGamesActivity
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.ProgressView
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class GeoComplyDialog : DialogFragment(), GeoComplyContract.View {

    /**
     * Retries left. It is copied from geoComplyHelper.retryCount when the view is created, and
     * each drawFail call decrements it.
     */
    var count = 0
    lateinit var presenter: GeoComplyContract.Presenter
    lateinit var screenStyle: Style
    /**
     * Subscription to closeSubject, made in onViewCreated and disposed in onDestroyView.
     */
    var disposable: Disposable? = null
    var isChecking = true

    override fun onCreateDialog(savedInstanceState: Bundle?) = Dialog(requireActivity(), R.style.Theme_AlertDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_geocomply, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        (requireView().findViewById<ProgressView>(R.id.progressView)).isIndeterminate = true

        // Back presses and outside taps do not dismiss the dialog.
        isCancelable = false
        count = (requireActivity().application as LobbyApplication).middleLayer.geoComplyHelper.retryCount
        screenStyle = (requireActivity().application as LobbyApplication).middleLayer.repository.commonStyles.requireConfigStyle("alert_geocomply:alert_geocomply_")
        // The progress style is applied only if the config has one; other missing styles are
        // passed to StyleHelper as null.
        screenStyle.getContentStyle("activity_indicator:activity_indicator_")?.let {
            requireView().findViewById<ProgressView>(R.id.progressView).applyStyle(it)
        }
        StyleHelper.applyViewStyle(requireView().findViewById<ConstraintLayout>(R.id.rootLayout), screenStyle)
        StyleHelper.applyLabelStyle(requireView().findViewById<AppCompatTextView>(R.id.title_text_view), screenStyle.getContentStyle("label:title"))
        StyleHelper.applyLabelStyle(requireView().findViewById<AppCompatTextView>(R.id.description_text_view), screenStyle.getContentStyle("label:text"))
        StyleHelper.applyButtonStyle(requireView().findViewById<AppCompatTextView>(R.id.error_text), screenStyle.getContentStyle("textview:geocomply_error_view")?.apply { setCornerRadius(screenStyle.getCornerRadius()) })

        StyleHelper.applyButtonStyle(requireView().findViewById(R.id.negativeButton), screenStyle.getContentStyle("button:button_close")?.apply { setCornerRadius(screenStyle.getCornerRadius()) })
        StyleHelper.applyButtonStyle(requireView().findViewById(R.id.positiveButton), screenStyle.getContentStyle("button:button_retry")?.apply { setCornerRadius(screenStyle.getCornerRadius()) })

        requireView().findViewById<AppCompatButton>(R.id.negativeButton).setOnClickListener { presenter.onCancel() }
        requireView().findViewById<AppCompatButton>(R.id.positiveButton).setOnClickListener { presenter.onRetry() }

        // A non-empty ERRORS argument starts the dialog in the failed state, and a missing or
        // empty one starts it checking. drawFail writes its message back into the arguments, so a
        // recreated dialog reopens on the last error.
        var isFailed = false
        arguments?.get(ERRORS)?.let {
            val error = it as String
            if (error.isNotEmpty()) {
                drawFail(error)
                isFailed = true
            }
        }
        if (!isFailed) {
            drawProgress()
        }

        val geoComplyHelper = (requireActivity().application as LobbyApplication).middleLayer.geoComplyHelper
        // The presenter is created after the first draw, and isFailed tells it which state the
        // view already shows.
        presenter = GeoComplyPresenter(geoComplyHelper, this, isFailed)
        // The presenter must also implement LifecycleObserver, or this cast throws.
        lifecycle.addObserver(presenter as LifecycleObserver)

        // closeSubject is shared by all instances, so one companion close() call cancels through
        // the presenter of every dialog whose view is alive.
        disposable = closeSubject.subscribe { presenter.onCancel() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the subscription keeps close events from reaching a presenter whose view is
        // gone.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun drawProgress() {
        requireView().findViewById<AppCompatTextView>(R.id.error_text).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progressView).visibility = View.VISIBLE
        (requireView().findViewById<AppCompatButton>(R.id.negativeButton)).background = StyleHelper.createButtonBackgroundDrawable(requireContext(), screenStyle.getContentStyle("button:button_close")!!, false, false, true, true)
        // Retry stays hidden while a check is running; drawFail may show it again.
        requireView().findViewById<AppCompatButton>(R.id.positiveButton).visibility = View.GONE
    }

    override fun drawFail(message: String) {
        requireView().findViewById<AppCompatTextView>(R.id.error_text).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.error_text).text = message
        requireView().findViewById<ProgressView>(R.id.progressView).visibility = View.GONE

        val cancelButton = requireView().findViewById<AppCompatButton>(R.id.negativeButton)

        StyleHelper.applyButtonStyle(cancelButton, screenStyle.getContentStyle("button:button_close")?.apply { setCornerRadius(screenStyle.getCornerRadius()) })
        // Saved into the arguments so that a dialog rebuilt from saved state shows this error
        // again.
        arguments?.putString(ERRORS, message)

        // Retry is offered only while retries remain
        if (count-- > 0)
            // With count 2, the first failure shows retry (2 to 1) and so does the second (1 to
            // 0). The third finds 0 and leaves the button as drawProgress set it, hidden.
            requireView().findViewById<AppCompatButton>(R.id.positiveButton).visibility = View.VISIBLE
        view?.invalidate()
    }

    override fun close(failed: Boolean) {
        val activity = activity
        // Only a failed close inside MultipleGamesActivity first sends the user back to the lobby
        // main screen.
        if (failed && activity != null && activity is MultipleGamesActivity) {
            activity.goToLobbyMainScreen()
        }
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    companion object {
        var TAG = "GeoComplyDialog"
            private set
        var ERRORS = "errors"
            private set

        /**
         * An empty errors string opens the dialog in the checking state.
         */
        fun getDialog(errors: String): DialogFragment {
            val bundle = Bundle()
            bundle.putString(ERRORS, errors)
            val dialog: DialogFragment = GeoComplyDialog()
            dialog.arguments = bundle
            return dialog
        }

        /**
         * A PublishSubject drops close() calls made while no dialog is subscribed.
         */
        val closeSubject = PublishSubject.create<Any>()
        fun close() {
            closeSubject.onNext("")
        }
    }
}
