/*
 * Passes an htcmd command's title parameter to the view; a command without that parameter leaves
 * the title unchanged.
 */
package com.bralevo.unified.login.weblogin

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.HtcmdConstants

/**
 * The login page sets the screen's title.
 */
class ChangeTitleHtcmdCommandHandler(private val view: WebLoginContract.View) : HtcmdCommandHandler {
    override fun onCommand(command: Htcmd) {
        command.get(HtcmdConstants.PARAM_TITLE)?.let { view.setTitle(it) }
    }
}
