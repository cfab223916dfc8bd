/*
 * Opens a page command's "path" parameter in a custom tab through the view; a missing or empty
 * path does nothing.
 */
package com.bralevo.unified.login.weblogin

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler

class OpenCustomTabHandler(private val view: WebLoginContract.View) : HtcmdCommandHandler {

    override fun onCommand(command: Htcmd) {
        command.get("path")?.takeIf { it.isNotEmpty() }?.let {
            view.loadUrlInCustomTab(it)
        }
    }
}
