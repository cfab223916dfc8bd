package com.bralevo.unified.login.weblogin

import com.bralevo.unified.utils.Logger
import rx.functions.Action1

/**
 * The login page's URL could not be had: the retry view shows.
 */
class OnErrorAction(private val view: WebLoginContract.View) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Logger.e(WebLoginPresenter.TAG, throwable.message)
        // The indicator is stopped so it doesn't stay up over the retry view.
        view.setProgressIndicator(false)
        view.showRetryView()
    }
}
