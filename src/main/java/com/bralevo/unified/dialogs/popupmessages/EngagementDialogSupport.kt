/*
 * Shows an engagement pop-up on an androidx DialogFragment and forwards each lifecycle callback to
 * an EngagementDialogDelegate built from the dialog info string in the arguments. It tells the
 * close listener which of two things happened: onDismiss reports onClose only while the view is
 * still alive, and onDestroy reports onActivityChange when no close was reported. The listener is
 * a plain field set from outside, so a fragment that is recreated has none until it is set again.
 */
package com.bralevo.unified.dialogs.popupmessages

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.dialogs.CommonDialogsImpl

/**
 * An engagement pop-up (the server's dialog info in the arguments) on the support fragments;
 * EngagementDialogDelegate does the work. Its close listener hears it closed under its tag, or
 * dropped with its activity.
 */
class EngagementDialogSupport : DialogFragment(), IEngagementDialogFragment {
    /**
     * Built on first use, which is onCreate; the arguments must hold a DIALOG_INFO_JSON string, or
     * the !! throws a NullPointerException.
     */
    private val delegate by lazy { EngagementDialogDelegate(this, requireArguments().getString(CommonDialogsImpl.DIALOG_INFO_JSON)!!) }
    private var onCloseListener: CommonDialogs.OnCloseListener? = null
    /**
     * Set once onClose has been reported, so onDestroy doesn't report onActivityChange as well.
     */
    private var closed = false
    /**
     * Once this is set, a dismiss counts as part of teardown and is not reported as a close.
     */
    private var viewDestroyed = false

    override val fragmentActivity: Activity
        get() = requireActivity()

    override val fragmentDialog: Dialog
        get() = requireDialog()

    fun setOnCloseListener(listener: CommonDialogs.OnCloseListener?) {
        onCloseListener = listener
    }

    override fun dismissFragmentAllowingStateLoss() = dismissAllowingStateLoss()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = delegate.onCreateDialog(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            delegate.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delegate.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged(newConfig)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (viewDestroyed) return
        closed = true
        // A fragment with no tag reports an empty string.
        onCloseListener?.onClose(tag.orEmpty())
    }

    override fun onDestroyView() {
        // Set before super, so a dismiss that the base teardown triggers already sees the flag.
        viewDestroyed = true
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reached when the fragment is destroyed without a reported close, for example together
        // with its activity.
        if (!closed) {
            onCloseListener?.onActivityChange(tag.orEmpty())
        }
    }
}
