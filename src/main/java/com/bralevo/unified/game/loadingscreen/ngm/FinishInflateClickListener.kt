/*
 * Hides the owning loading screen view whenever the listened-to view is clicked.
 */
package com.bralevo.unified.game.loadingscreen.ngm

import android.view.View

internal class FinishInflateClickListener(private val owner: WhiteLabelLoadingScreenView) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.hide()
    }
}
