/*
 * Shows the autoplay limits dialog on the platform DialogFragment by handing each lifecycle call
 * to an Autoplay built on this fragment, which sees the fragment only through
 * AbstractAutoplayDialogFragment. setData passes the listener and params in; the dialog, its view
 * and the reaction to configuration changes all come from Autoplay.
 */
package com.bralevo.unified.dialogs.autoplay

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.DialogFragment
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogListener
import com.bralevo.unified.commons.dialogs.autoplay.AutoPlayDialogParams

/**
 * The autoplay limits dialog on the platform fragments; Autoplay does the work.
 */
class AutoPlayDialogNative : DialogFragment(), AbstractAutoplayDialogFragment {
    private val autoplay = Autoplay(this)

    /**
     * Uses the platform getter, so read this only while the fragment is attached to an activity.
     */
    override val fragmentActivity: Activity
        get() = activity

    /**
     * Both values go straight to Autoplay, the listener first; a null for either is passed on as
     * it is.
     */
    fun setData(listener: AutoPlayDialogListener?, params: AutoPlayDialogParams?) {
        autoplay.setListener(listener)
        autoplay.setParams(params)
    }

    override fun dismissFragmentAllowingStateLoss() = dismissAllowingStateLoss()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = autoplay.onCreateDialog(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            autoplay.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Autoplay gets the view only after the base class has handled it.
        autoplay.onViewCreated(view, savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        autoplay.onConfigurationChanged(newConfig)
    }
}
