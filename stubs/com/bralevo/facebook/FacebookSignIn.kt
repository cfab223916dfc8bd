// Stands in for the Facebook sign-in that the app loads by the class name R.string.facebook gives
// (a Facebook helper over the Facebook SDK's login, which is not served here): it answers a login
// or a registration with the Facebook account signed in on the device, its user name and session
// token, and fails as a cancelled login when none is.
package com.bralevo.facebook

import android.app.Activity
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.Analytics
import com.bralevo.middle.userservice.facebook.Facebook
import rx.Single

class FacebookSignIn(analytics: Analytics, middleLayer: IMiddleLayer) : Facebook(analytics, middleLayer) {

    override fun doLogin(activity: Activity): Single<FacebookLoginResult> =
        account?.let { Single.just(it) } ?: Single.error(Throwable("Facebook login cancelled"))

    override fun doRegistration(activity: Activity): Single<FacebookLoginResult> = doLogin(activity)

    companion object {
        /** The Facebook account signed in on the device, if any. */
        @JvmStatic
        var account: FacebookLoginResult? = null
    }
}
