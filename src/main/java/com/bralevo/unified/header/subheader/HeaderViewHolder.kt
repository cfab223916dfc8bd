/*
 * Base for lobby header view holders: subclasses bind views from the given header view, get a
 * Style through applyStyle and refresh from MiddleLayer state in setUserState. The style is kept
 * so later calls can read it, and two shared helpers build the last-login text and show or hide
 * the chat icon from licensee settings.
 */
package com.bralevo.unified.header.subheader

import android.content.Context
import android.view.View
import android.view.ViewParent
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.features.chat.ChatType
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.Utils

abstract class HeaderViewHolder(val headerView: View){
    /**
     * Null until applyStyle runs, so subclasses that read it must handle the unstyled case.
     */
    protected var style: Style? = null
    protected var context: Context = headerView.context

    open fun applyStyle(viewParent: ViewParent, style: Style) {
        this.style = style
    }

    abstract fun setUserState(viewParent: ViewParent, middleLayer: MiddleLayer)
    abstract fun hideSeparator()
    abstract fun setInitialState()

    /**
     * Returns null when header time is disabled, which callers take as hide. Otherwise it returns
     * the label, then a newline if isBiLine or a space, then the date. For example, label "Last
     * login:" and date "10:00" give "Last login: 10:00".
     */
    protected fun getFormattedLastLoginDate(middleLayer: MiddleLayer, loginDate: String?, isBiLine: Boolean): String? {
        if (!middleLayer.repository.configs.licenseeSettings.lastLogin.isHeaderTimeEnabled) {
            return null // hide
        }
        val lastLoginDate = Utils.getLastLoginDateInServerTimezone(
            context, loginDate, middleLayer.repository,
            middleLayer.umsService.serverTimeOffsetValue.offsetFromCurrentTimezone
        )
        val pattern = I18N.get("LOBBY_TEXT_LAST_LOGIN") + if (isBiLine) "\n" else " "
        return "$pattern$lastLoginDate"
    }

    /**
     * Chat type NONE hides the icon; any other type shows it and styles it from the CHAT_VIEW
     * entry, which is null when chatParent is null.
     */
    protected fun applyChatStyle(middleLayer: MiddleLayer, chatView: ChatImageView, chatParent: Style?) {
        if (middleLayer.repository.configs.licenseeSettings.chat.type === ChatType.NONE) {
            chatView.visibility = View.GONE
        } else {
            chatView.visibility = View.VISIBLE
            chatView.applyStyle(chatParent?.getContentStyle(CHAT_VIEW))
        }
    }

    /**
     * Keys in "kind:name" form that look up each child's content style.
     */
    companion object {
        const val SEARCH_BUTTON = "button:search_button"
        const val LOGIN_BUTTON = "button:login_button"
        const val DEPOSIT_BUTTON = "button:deposit_button"
        const val REGISTER_BUTTON = "button:register_button"
        const val SEPARATOR_ID = "separator:separator_"
        const val USERNAME = "label:username"
        const val LAST_LOGIN = "label:last_login"
        const val BALANCE = "button:balance"
        const val COIN_ICON = "imageview:coin_icon"
        const val REGISTER_LABEL = "label:register_label"
        const val SEARCH_FIELD = "textfield:field"
        const val CHAT_VIEW = "chat_header_view:chat_view"
    }
}
