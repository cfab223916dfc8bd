/*
 * The view has one error slot for each of the three fields plus a general one, a success message
 * and the terms. The presenter takes the three entries, the tap on the success message's OK and
 * the answer to the terms.
 */
package com.bralevo.unified.login.changepassword

import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

/**
 * The change password screen: old, new and repeated new password.
 */
class ChangePasswordContract {

    interface View : IView {
        fun setProgressIndicator(visible: Boolean)
        fun showError(message: String)
        fun showOldPasswordError(message: String)
        fun showNewPasswordError(message: String)
        fun showReEnterNewPasswordError(message: String)
        fun showSuccessMessage(message: String)
        fun showTermsAndConditions(url: String)
    }

    interface Presenter : HeaderContract.Presenter {
        fun submitNewPassword(oldPassword: String, newPassword: String, reEnteredPassword: String)
        fun successMessageOkClick()
        fun acceptTermsAndConditions(accept: Boolean)
    }
}
