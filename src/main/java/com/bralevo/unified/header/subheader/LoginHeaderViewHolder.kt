/*
 * Binds a header that switches between logged-in controls (username, last login, balance, deposit)
 * and logged-out controls (login, join now) based on the user's state, while the listener setters
 * wire clicks from outside. setUserState reads the style stored by applyStyle, so the username
 * rule only follows the configured style once applyStyle has run. Init sets the button captions
 * from I18N. Chat visibility, styling and the unread count go through ChatImageView.
 */
package com.bralevo.unified.header.subheader

import android.view.View
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.StyleHelper

class LoginHeaderViewHolder(headerView: View) : HeaderViewHolder(headerView), UserStateView, ChatStateView {
    private val userNameView: TextView = headerView.findViewById(R.id.username)
    private val userLastLoginView: TextView = headerView.findViewById(R.id.user_last_login)
    private val loggedInLayout: LinearLayout = headerView.findViewById(R.id.logged_in_layout)
    private val balance: AppCompatButton = headerView.findViewById(R.id.balance)
    private val loginButton: AppCompatButton = headerView.findViewById(R.id.login_btn)
    private val depositButton: AppCompatButton = headerView.findViewById(R.id.deposit_btn)
    private val joinNowButton: AppCompatButton = headerView.findViewById(R.id.join_now_btn)
    private val separator: View = headerView.findViewById(R.id.separator)
    private val loggedInControls: LinearLayout = headerView.findViewById(R.id.logged_in_controls)
    private val loggedOutControls: LinearLayout = headerView.findViewById(R.id.logged_out_controls)
    private val coinIcon: ImageView = headerView.findViewById<View>(R.id.coinIcon) as ImageView
    private val chatView: ChatImageView = headerView.findViewById(R.id.header_chat_view)
    /**
     * Taken from the LobbyApplication in init and used only by applyStyle; setUserState uses its
     * own parameter instead.
     */
    private val middleLayer: MiddleLayer

    override fun setUserState(viewParent: ViewParent, middleLayer: MiddleLayer) {
        val userService = middleLayer.userService
        val state = userService.userState
        // True when the username content style is visible, or when no style or entry exists yet.
        // It both shows the username and, negated, picks the last-login layout.
        val hideUsernameLabel = style?.getContentStyle(USERNAME)?.isVisible()?: true
        userNameView.visibility = if (state.isLoggedIn && hideUsernameLabel) View.VISIBLE else View.GONE
        userNameView.text = if (state.isLoggedIn) state.userName else ""
        // With the username label shown, isBiLine is false, so the label and date share one line.
        // With it hidden they are split by a newline.
        val dateFormat = getFormattedLastLoginDate(middleLayer, userService.lastUserLogin, !hideUsernameLabel)
        if (dateFormat == null) {
            userLastLoginView.visibility = View.GONE
        } else {
            userLastLoginView.visibility = View.VISIBLE
            userLastLoginView.text = dateFormat
        }
        loggedInLayout.visibility = if (state.isLoggedIn) View.VISIBLE else View.GONE
        balance.text = if (state.isLoggedIn) state.totalBalance else ""
        loggedInControls.visibility = if (state.isLoggedIn) View.VISIBLE else View.GONE
        loggedOutControls.visibility = if (state.isLoggedIn) View.GONE else View.VISIBLE
        // Expands the app bar when logged in, the reverse of the search header, which collapses
        // it.
        if (state.isLoggedIn && viewParent is AppBarLayout) {
            (viewParent as AppBarLayout).setExpanded(true)
        }
    }

    override fun hideDepositButton() {
        // INVISIBLE rather than GONE keeps the space of both views in the layout.
        depositButton.visibility = View.INVISIBLE
        balance.visibility = View.INVISIBLE
    }

    override fun hideSeparator() {
        separator.visibility = View.GONE
    }

    override fun setInitialState() {}

    override fun setChatButtonListener(listener: View.OnClickListener) {
        chatView.setOnClickListener(listener)
    }

    override fun setJoinNowButtonListener(listener: View.OnClickListener) {
        joinNowButton.setOnClickListener(listener)
    }

    override fun setDepositButtonListener(listener: View.OnClickListener) {
        depositButton.setOnClickListener(listener)
    }

    override fun setShowBalancePopupListener(listener: View.OnClickListener) {
        balance.setOnClickListener(listener)
    }

    override fun setLoginButtonListener(listener: View.OnClickListener) {
        loginButton.setOnClickListener(listener)
    }

    /**
     * The coin icon takes the balance's place when the balance is hidden, so exactly one of the
     * two is shown.
     */
    override fun setShowBalance(hideBalanceInLobby: Boolean) {
        balance.visibility = if (hideBalanceInLobby) View.GONE else View.VISIBLE
        coinIcon.visibility = if (hideBalanceInLobby) View.VISIBLE else View.GONE
    }

    /**
     * Balance popup calls leave this header unchanged.
     */
    override fun showBalancePopupButtons() {}
    override fun hideBalancePopupButtons() {}
    override fun switchToShowBalancePopupButton() {}
    override fun switchToCloseBalancePopupButton() {}
    override fun makeInvisibleBalancePopupButtons() {}

    override fun applyStyle(viewParent: ViewParent, style: Style) {
        super.applyStyle(viewParent, style)
        // The container style goes on the whole header view; each child then gets the style entry
        // under its own key.
        StyleHelper.applyViewStyle(headerView, style.getContentStyle("view:container"))
        StyleHelper.applyLabelStyle(userNameView, style.getContentStyle(USERNAME))
        StyleHelper.applyLabelStyle(userLastLoginView, style.getContentStyle(LAST_LOGIN))
        StyleHelper.applyButtonStyle(balance, style.getContentStyle(BALANCE), true)
        StyleHelper.applyButtonStyle(loginButton, style.getContentStyle(LOGIN_BUTTON), true)
        StyleHelper.applyButtonStyle(joinNowButton, style.getContentStyle(REGISTER_BUTTON), true)
        StyleHelper.applyButtonStyle(depositButton, style.getContentStyle(DEPOSIT_BUTTON), true)
        StyleHelper.applyViewStyle(separator, style.getContentStyle(SEPARATOR_ID))
        StyleHelper.applyImageStyle(coinIcon, style.getContentStyle(COIN_ICON))
        // Uses the middleLayer field, since applyStyle receives none as a parameter.
        applyChatStyle(middleLayer, chatView, style)
    }

    override fun updateUnreadMessagesCount(messagesCount: Int) {
        chatView.updateUnreadMessagesCount(messagesCount)
    }

    init {
        depositButton.text = I18N.get("LOBBY_BUTTON_DEPOSIT")
        loginButton.text = I18N.get("LOBBY_BUTTON_LOGIN")
        joinNowButton.text = I18N.get("LOBBY_BUTTON_REGISTRATION")
        // Needs the application context to be a LobbyApplication, or the cast throws. It runs
        // after all the view lookups above, because Kotlin runs initializers and init blocks in
        // declaration order.
        middleLayer = (context.applicationContext as LobbyApplication).middleLayer
    }
}
