package com.bralevo.unified.externalpage

import com.bralevo.middle.userservice.facebook.Facebook
import io.reactivex.functions.Consumer

/**
 * A Facebook registration went through: the page gets the user name and session token.
 */
class JsFacebookSuccessAction(private val view: ExternalPageContract.View) : Consumer<Facebook.FacebookLoginResult> {
    override fun accept(result: Facebook.FacebookLoginResult) {
        // Both values go to the page's facebookLoginResult function, each as a JSON string.
        view.sendFacebookLoginResult(result.userName, result.sessionToken)
    }
}
