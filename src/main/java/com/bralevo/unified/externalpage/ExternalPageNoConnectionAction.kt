package com.bralevo.unified.externalpage

import com.bralevo.unified.commons.localization.I18N
import rx.functions.Action0

/**
 * The page's URL could not be had for want of a connection: the retry dialog says so.
 */
class ExternalPageNoConnectionAction(private val view: ExternalPageContract.View) : Action0 {
    override fun call() {
        // Loading stops before the dialog shows; type 2 marks a missing connection.
        view.stopLoading()
        view.showRetryDialog(I18N.get("LOBBY_NO_INTERNET_MESSAGE"), 2)
    }
}
