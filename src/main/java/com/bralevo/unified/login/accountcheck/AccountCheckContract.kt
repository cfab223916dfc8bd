package com.bralevo.unified.login.accountcheck

/**
 * The screen that asked "do you have an account?" hears the answer.
 */
class AccountCheckContract {

    /**
     * The target fragment of AccountCheckFragment must implement this to hear the answer.
     */
    interface TargetNavigator {
        fun accountCheckYesClicked()
        fun accountCheckNoClicked()
    }
}
