package com.bralevo.unified.dialogs.autoplay

import android.app.Activity

/**
 * What Autoplay needs of the dialog fragment that shows it, support or platform.
 */
interface AbstractAutoplayDialogFragment {
    val fragmentActivity: Activity

    /**
     * Works after the state is saved, where a plain dismiss would throw.
     */
    fun dismissFragmentAllowingStateLoss()
}
