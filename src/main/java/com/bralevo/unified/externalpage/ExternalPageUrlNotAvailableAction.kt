package com.bralevo.unified.externalpage

import com.bralevo.unified.commons.localization.I18N
import rx.functions.Action0

/**
 * The server has no URL for the page: the retry dialog says the page can't open.
 */
class ExternalPageUrlNotAvailableAction(private val view: ExternalPageContract.View) : Action0 {
    override fun call() {
        // Loading stops before the dialog shows; type 3 marks a missing URL.
        view.stopLoading()
        view.showRetryDialog(I18N.get("LOBBY_EXTERNAL_PAGE_CANT_OPEN_PAGE"), 3)
    }
}
