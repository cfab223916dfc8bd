package com.bralevo.unified.header

import com.bralevo.unified.ui.BasePresenter
import com.bralevo.unified.ui.IView

/**
 * Presenter of a screen with the lobby header: the header's buttons go to the navigator.
 */
open class HeaderPresenter<V : IView, N : HeaderContract.Navigator>(view: V, navigator: N?) :
    BasePresenter<V, N>(view, navigator), HeaderContract.Presenter {

    override fun onMenuButtonClicked() {
        navigator?.showMenu()
    }

    override fun loginButtonClicked() {
        navigator?.showLogin()
    }

    override fun depositButtonClicked() {
        navigator?.showDeposit()
    }

    /**
     * Nothing by default; screens such as game details scroll their content up.
     */
    override fun headerClicked() {}

    override fun joinNowButtonClicked() {
        // Registration started from the header has no game attached.
        navigator?.showRegistration(null)
    }

    override fun backButtonClicked() {
        navigator?.closeCurrentScreen()
    }

    /**
     * The header view opens the chat itself; screens may add to it.
     */
    override fun onChatButtonClicked() {}

    override fun onSearchQueryEntered(query: String?) {
        // The query is passed on as entered, null included.
        navigator?.showSearch(query)
    }
}
