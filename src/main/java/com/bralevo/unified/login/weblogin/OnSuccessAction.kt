package com.bralevo.unified.login.weblogin

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.concurrent.TimeUnit

/**
 * The login page's URL is had: the page loads, and where the licensee asks for it, the retry view
 * shows if the page sends no "loaded" within HTCMD_TIMEOUT_SECONDS.
 */
class OnSuccessAction(private val presenter: WebLoginPresenter, private val view: WebLoginContract.View) : Action1<String> {
    override fun call(url: String) {
        view.loadUrl(url)
        // Cancels the timer of an earlier load, so a retry can't be cut short by the old
        // countdown.
        presenter.htcmdTimeoutSubscription?.unsubscribe()
        if (presenter.model.htcmdTimeoutEnabled()) {
            // Observable.timer fires on a computation thread, and views may only change on the
            // main thread.
            presenter.htcmdTimeoutSubscription = Observable.timer(HTCMD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { view.showRetryView() }
        }
    }

    companion object {
        const val HTCMD_TIMEOUT_SECONDS = 30L
    }
}
