package com.bralevo.unified.commons.fa

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.utils.Logger

/**
 * Hears the page's close, disableUI and enableUI commands beside the screen's own handlers, and
 * notes them in the log.
 */
class FAHelper : HtcmdCommandHandler {

    override fun onCommand(command: Htcmd) {
        Logger.d(TAG, command.toString())
    }

    companion object {
        private const val TAG = "FAHelper"
    }
}
