/*
 * Declares the header contracts: the navigator opens the menu, deposit, login, registration,
 * search and main screens, and closes the current screen now or later. The presenter receives the
 * header's button clicks and the entered search query.
 */
package com.bralevo.unified.header

import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.ui.INavigator
import com.bralevo.unified.ui.IPresenter

class HeaderContract {
    interface Navigator : INavigator {
        fun showMenu()
        fun showDeposit()
        fun closeCurrentScreen()
        fun enqueueClosingCurrentScreen()
        fun showLogin()
        fun showStandardLogin(afterLoginAction: AfterLoginAction?)
        fun showSuccessfulRegistrationMessage()
        fun goToMainScreen()
        fun showRegistration(gameInfo: GameInfo?)
        fun showSearch(searchText: String?)
        /**
         * Overrides the parameterless search from INavigator; the overload above takes optional
         * search text.
         */
        override fun showSearch()
    }

    interface Presenter : IPresenter {
        fun onMenuButtonClicked()
        fun loginButtonClicked()
        fun depositButtonClicked()
        fun headerClicked()
        fun joinNowButtonClicked()
        fun backButtonClicked()
        fun onChatButtonClicked()
        fun onSearchQueryEntered(query: String?)
    }
}
