package com.bralevo.gameplatform.overlay.view

import android.content.Context
import android.view.View

/**
 * A part of the game overlay built over an inflated layout; the host forwards the activity's
 * start, stop and destroy.
 */
abstract class AbstractView(val layout: View, val context: Context) {

    /**
     * Searches only this part's layout, not the whole activity; the caller picks T.
     */
    fun <T : View> findViewById(id: Int): T = layout.findViewById(id)

    open fun onActivityStart() {}

    open fun onActivityStop() {}

    open fun onActivityDestroy() {}
}
