/*
 * Shows a sub-header row with a search button plus login and join-now buttons that appear only
 * while the user is logged out. The search listener is fixed at construction, while the login and
 * join-now listeners arrive later through the user-state interface. Its deposit, balance and chat
 * hooks do nothing here. The enabled flag is kept in a field so setInitialState can apply it to
 * both buttons again.
 */
package com.bralevo.unified.header.subheader

import android.view.View
import android.view.ViewParent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.StyleHelper

/**
 * Sub-header with a search icon and, while logged out, the login and join now buttons.
 */
class SearchUserHeaderViewHolder(headerView: View, searchClickListener: View.OnClickListener) : HeaderViewHolder(headerView), UserStateView {

    val searchImageView: ImageView = headerView.findViewById(R.id.search_user_search)
    private val loginButton: AppCompatButton = headerView.findViewById(R.id.search_user_login)
    private val joinNowButton: AppCompatButton = headerView.findViewById(R.id.search_user_join_now)
    /**
     * Holds the last value passed to setLoggedOutEnabled and starts as true, so both buttons begin
     * enabled.
     */
    private var loggedOutEnabled = true

    init {
        searchImageView.setOnClickListener(searchClickListener)
        loginButton.text = I18N.get("LOBBY_BUTTON_LOGIN")
        joinNowButton.text = I18N.get("LOBBY_BUTTON_REGISTRATION")
    }

    /**
     * Enables or disables both logged-out buttons together; whether they are shown is decided
     * separately by setUserState.
     */
    fun setLoggedOutEnabled(isEnabled: Boolean) {
        loggedOutEnabled = isEnabled
        loginButton.isEnabled = isEnabled
        joinNowButton.isEnabled = isEnabled
    }

    override fun setUserState(viewParent: ViewParent, middleLayer: MiddleLayer) {
        // The login state is read from the middle layer at call time. Logged out shows both
        // buttons; logged in removes them from layout (GONE).
        val loggedOut = !middleLayer.userService.userState.isLoggedIn
        loginButton.visibility = if (loggedOut) View.VISIBLE else View.GONE
        joinNowButton.visibility = if (loggedOut) View.VISIBLE else View.GONE
    }

    override fun applyStyle(viewParent: ViewParent, style: Style) {
        // The base style runs first, then the header background, then each button's content style.
        super.applyStyle(viewParent, style)
        StyleHelper.applyBackground(headerView, style)
        StyleHelper.applyButtonStyle(searchImageView, style.getContentStyle(SEARCH_BUTTON))
        StyleHelper.applyButtonStyle(loginButton, style.getContentStyle(LOGIN_BUTTON), true)
        StyleHelper.applyButtonStyle(joinNowButton, style.getContentStyle(REGISTER_BUTTON), true)
    }

    override fun hideSeparator() {}

    override fun setInitialState() {
        // Applies the stored flag again, so a disable made before this call is kept.
        setLoggedOutEnabled(loggedOutEnabled)
    }

    override fun setLoginButtonListener(listener: View.OnClickListener) = loginButton.setOnClickListener(listener)

    override fun setJoinNowButtonListener(listener: View.OnClickListener) = joinNowButton.setOnClickListener(listener)

    // This sub-header has no deposit, balance or chat controls.
    override fun setDepositButtonListener(listener: View.OnClickListener) {}
    override fun setShowBalancePopupListener(listener: View.OnClickListener) {}
    override fun setChatButtonListener(listener: View.OnClickListener) {}
    override fun setShowBalance(hideBalanceInLobby: Boolean) {}
    override fun hideDepositButton() {}
    override fun showBalancePopupButtons() {}
    override fun hideBalancePopupButtons() {}
    override fun switchToShowBalancePopupButton() {}
    override fun switchToCloseBalancePopupButton() {}
    override fun makeInvisibleBalancePopupButtons() {}
}
