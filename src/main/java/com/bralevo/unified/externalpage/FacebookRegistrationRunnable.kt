package com.bralevo.unified.externalpage

import android.app.Activity
import com.bralevo.unified.utils.Logger

/**
 * Registers with Facebook for the page (on the UI thread); the result goes to the page.
 */
class FacebookRegistrationRunnable(private val presenter: ExternalPagePresenter, private val activity: Activity) : Runnable {
    override fun run() {
        // Added to the presenter's disposables so it is disposed with them; a failure is only
        // logged, and the page gets no answer.
        presenter.disposables += presenter.middleLayer.userService.facebookRegistration(activity)
                .subscribe(JsFacebookSuccessAction(presenter.view), { Logger.e("Facebook registration failed: $it") })
    }
}
