package com.bralevo.unified.header.subheader

import android.view.View

/**
 * A sub-header part with the user's controls: login and join now while logged out, balance and
 * deposit while logged in.
 */
interface UserStateView {
    /**
     * A part without one of these controls may leave that method empty.
     */
    fun setLoginButtonListener(listener: View.OnClickListener)
    fun setJoinNowButtonListener(listener: View.OnClickListener)
    fun setDepositButtonListener(listener: View.OnClickListener)
    fun setShowBalancePopupListener(listener: View.OnClickListener)
    fun setChatButtonListener(listener: View.OnClickListener)
    fun setShowBalance(hideBalanceInLobby: Boolean)
    fun hideDepositButton()
    fun showBalancePopupButtons()
    fun hideBalancePopupButtons()
    /**
     * The balance popup button switches between a show state and a close state.
     */
    fun switchToShowBalancePopupButton()
    fun switchToCloseBalancePopupButton()
    fun makeInvisibleBalancePopupButtons()
}
