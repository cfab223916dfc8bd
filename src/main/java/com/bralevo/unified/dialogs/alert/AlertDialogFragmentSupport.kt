/*
 * The same Alert delegation as the platform variant, here built on
 * androidx.fragment.app.DialogFragment. Every lifecycle callback calls super and then the Alert
 * instance, which creates the dialog, its view and its saved state. The differences are in how
 * context is obtained: requireActivity() and requireFragmentManager() throw an
 * IllegalStateException instead of returning null when the fragment is not attached. onAttach and
 * onDetach toggle the dialog flag in DialogsBehaviorUtil for this tag.
 */
package com.bralevo.unified.dialogs.alert

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.bralevo.middle.features.toastermessage.DialogsBehaviorUtil

/**
 * Alert view implementation for support dialog.
 */
open class AlertDialogFragmentSupport : DialogFragment(), AbstractAlertDialogFragment {
    /**
     * One Alert per fragment instance; it calls back through the interface members below.
     */
    private val alert = Alert(this)

    /**
     * Throws if the fragment is not attached, rather than handing Alert a null activity.
     */
    override val fragmentActivity: Activity
        get() = requireActivity()

    override val fragmentParent: Any?
        get() = parentFragment

    override val fragmentArguments
        get() = arguments

    /**
     * Declared non-null here to match the androidx signature, so Alert must return a dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = alert.onCreateDialog(savedInstanceState)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Records that a dialog with this tag is present; onDetach reverses it using the same
        // manager and tag.
        DialogsBehaviorUtil.setDialogStatus(true, requireFragmentManager(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        DialogsBehaviorUtil.setDialogStatus(false, requireFragmentManager(), tag)
    }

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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        alert.onSaveInstanceState(outState)
    }

    /**
     * Forwards the current view, which may be null, together with the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        alert.onConfigurationChanged(view, newConfig)
    }

    override fun setFragmentCancelable(isCancelable: Boolean) = setCancelable(isCancelable)

    override fun dismissFragmentAllowingStateLoss() = dismissAllowingStateLoss()

    /**
     * Lets callers subscribe to button clicks handled inside Alert.
     */
    fun observeButtonClicks() = alert.observeButtonClicks()

    fun observeCheckBoxState() = alert.observeCheckBoxState()
}
