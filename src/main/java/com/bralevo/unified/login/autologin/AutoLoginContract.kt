package com.bralevo.unified.login.autologin

import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.ui.IPresenter
import com.bralevo.unified.ui.IView

/**
 * The silent login after a registration or from a link: a spinner, and the terms when the server
 * asks for them.
 */
class AutoLoginContract {

    interface View : IView {
        fun setProgressIndicator(visible: Boolean)
        fun showTermsAndConditions(url: String?)
        fun showError(message: String)
    }

    interface Presenter : IPresenter {
        fun acceptTermsAndConditions(accept: Boolean)
    }

    /**
     * Adds opening external pages, used for the redirect URL after login.
     */
    interface Navigator : BaseLoginContract.Navigator, ExternalPageNavigator
}
