/*
 * Sets the view's title from the command's title parameter; a command without one leaves the title
 * as it is.
 */
package com.bralevo.unified.externalpage

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.commons.webkit.HtcmdConstants

/**
 * The page sets the screen's title.
 */
class ChangeTitleHtcmdCommandHandler(private val view: ExternalPageContract.View) : HtcmdCommandHandler {
    override fun onCommand(command: Htcmd) {
        command.get(HtcmdConstants.PARAM_TITLE)?.let { view.setTitle(it) }
    }
}
