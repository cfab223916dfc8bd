package com.bralevo.unified.externalpage

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler

/**
 * The page says the registration is complete: the player is told so.
 */
class RegistrationCompletedHandler(private val navigator: ExternalPageContract.Navigator) : HtcmdCommandHandler {
    override fun onCommand(command: Htcmd) {
        // The command's parameters are not read; every such command shows the same message.
        navigator.showSuccessfulRegistrationMessage()
    }
}
