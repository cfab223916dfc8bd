package com.bralevo.unified.login.weblogin

import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdCommandHandler
import com.bralevo.unified.login.BaseLoginContract

/**
 * The login page says the registration is complete: the player is told so.
 */
class RegistrationCompletedHandler(private val navigator: BaseLoginContract.Navigator?) : HtcmdCommandHandler {
    override fun onCommand(command: Htcmd) {
        // With no navigator the command is dropped. Its parameters are never read.
        navigator?.showSuccessfulRegistrationMessage()
    }
}
