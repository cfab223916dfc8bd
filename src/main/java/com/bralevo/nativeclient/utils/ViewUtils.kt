package com.bralevo.nativeclient.utils

import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /**
     * Puts the new view where the old one is in its parent, with the old one's id and layout
     * parameters.
     */
    @JvmStatic
    fun replaceView(oldView: View, newView: View) {
        // Fails with an exception when the old view has no parent or it is not a ViewGroup.
        val parent = oldView.parent as ViewGroup
        val index = parent.indexOfChild(oldView)
        // Removed first so the new view takes the same index.
        parent.removeViewAt(index)
        newView.id = oldView.id
        parent.addView(newView, index, oldView.layoutParams)
    }
}
