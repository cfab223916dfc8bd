/*
 * Loads the given URL into the view and, when the model enables the command timeout, starts a
 * 30-second timer on the main thread. The timer's subscription is stored on the presenter, so the
 * page-loaded command handler or onDestroy can cancel it.
 */
package com.bralevo.unified.login.weblogin

import java.util.concurrent.TimeUnit
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0

internal class LoadUrlAction(private val presenter: WebLoginPresenter, private val view: WebLoginContract.View, private val url: String) : Action0 {
    override fun call() {
        view.loadUrl(url)
        if (presenter.model.htcmdTimeoutEnabled()) {
            // show the retry view if the page doesn't report itself as loaded within 30 seconds
            presenter.htcmdTimeoutSubscription = Completable.complete().delay(30L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action0 {
                        // This runs on the main thread because of observeOn, and hides the spinner
                        // before showing the retry view.
                        override fun call() {
                            view.setProgressIndicator(false)
                            view.showRetryView()
                        }
                    })
        }
    }
}
