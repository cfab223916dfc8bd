package com.bralevo.unified.externalpage

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler

/**
 * The page asks the app to start again from the splash screen.
 */
class LaunchAppHandler(private val navigator: ExternalPageContract.Navigator) : HtcmdCommandHandler {
    override fun onCommand(command: Htcmd) {
        // The command's content is not read; launchApp always gets false.
        navigator.launchApp(false)
    }
}
