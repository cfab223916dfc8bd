package com.bralevo.unified.utils

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.model.config.lobby.Section

object SectionHelper {

    /**
     * A sticky section stays in the app bar while the content scrolls under it.
     */
    fun applyStickyBehaviour(view: View, section: Section) {
        // Flags of 0 stop the view scrolling away; non-sticky sections keep their flags.
        if (section.isSticky) {
            (view.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = 0
        }
    }
}
