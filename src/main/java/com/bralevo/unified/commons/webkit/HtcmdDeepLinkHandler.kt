/*
 * Turns each Htcmd command into a deep link URI and, when one results, hands it to the navigator
 * as an internal, non-external navigation.
 */
package com.bralevo.unified.commons.webkit

import android.net.Uri

class HtcmdDeepLinkHandler(val navigator: Navigator) :
    HtcmdCommandHandler {

    override fun onCommand(command: Htcmd) {
        Htcmd.toDeepLink(command)?.let {
            navigator.goTo(it, isExternalDeepLinkSource = false) { }
        }
    }

    interface Navigator {
        fun goTo(uri: Uri, isExternalDeepLinkSource: Boolean, logCallback: () -> Unit)
    }
}
