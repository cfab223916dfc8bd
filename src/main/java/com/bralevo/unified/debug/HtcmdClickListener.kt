package com.bralevo.unified.debug

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.MiddleLayer

/**
 * Shows a message whose link is an htcmd command, so the alert's command handling (open a game)
 * can be tried by hand. [view] is the debug window's view, through which its activity is found.
 */
class HtcmdClickListener(private val middle: MiddleLayer, private val view: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // The activity is found through view, not the clicked v. findFragment throws if view
        // belongs to no fragment.
        val activity = FragmentManager.findFragment<Fragment>(view).requireActivity()
        middle.lobby.commonDialogs.showMessageDialog(activity, "debugHtcmd", -1, "Htcmd test: <a href=\"htcmd://command?openGame=aogmm\">open game</a>", null)
    }
}
