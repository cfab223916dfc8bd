/*
 * A thin wrapper that lets the shared Alert logic run inside a platform
 * android.app.DialogFragment. Each lifecycle callback first calls the superclass and then forwards
 * to the Alert instance, which builds the dialog and its view. Alert reaches back into the
 * fragment through the AbstractAlertDialogFragment members for its activity, parent, arguments,
 * cancel flag and dismissal. Attach and detach report the dialog's shown state to
 * DialogsBehaviorUtil, keyed by this fragment's manager and tag.
 */
package com.bralevo.unified.dialogs.alert

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bralevo.middle.features.toastermessage.DialogsBehaviorUtil

/**
 * Alert view implementation for native dialog.
 */
open class AlertDialogFragmentNative : DialogFragment(), AbstractAlertDialogFragment {
    /**
     * Created with the fragment itself, so Alert can read the activity, parent and arguments
     * through the overrides below.
     */
    private val alert = Alert(this)

    /**
     * The platform getter is exposed as non-null, so reading this while the fragment is detached
     * fails at the access.
     */
    override val fragmentActivity: Activity
        get() = activity

    override val fragmentParent: Any?
        get() = parentFragment

    override val fragmentArguments
        get() = arguments

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? = alert.onCreateDialog(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            alert.onCreateView(inflater, container, savedInstanceState)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        alert.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        alert.onResume()
    }

    override fun onPause() {
        super.onPause()
        alert.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Marks the dialog as present under this tag; onDetach clears the same flag, so the two
        // must stay paired.
        DialogsBehaviorUtil.setDialogStatus(true, fragmentManager, tag)
    }

    override fun onDetach() {
        super.onDetach()
        DialogsBehaviorUtil.setDialogStatus(false, fragmentManager, tag)
    }

    /**
     * The superclass saves its state first; Alert then adds its own entries to the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        alert.onSaveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The view is null when no content view was created, and Alert receives it as is.
        alert.onConfigurationChanged(view, newConfig)
    }

    override fun setFragmentCancelable(isCancelable: Boolean) = setCancelable(isCancelable)

    override fun dismissFragmentAllowingStateLoss() = dismissAllowingStateLoss()

    /**
     * Exposes Alert's button-click stream so callers can react to the dialog buttons.
     */
    fun observeButtonClicks() = alert.observeButtonClicks()

    fun observeCheckBoxState() = alert.observeCheckBoxState()
}
