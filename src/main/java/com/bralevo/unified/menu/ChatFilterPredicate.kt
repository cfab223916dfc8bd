package com.bralevo.unified.menu

import com.bralevo.middle.features.chat.ChatType
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.menu.Action

import rx.functions.Func1

/**
 * {@link rx.functions.Func1} object which used in filter method to select proper subset of submenu items based on chat type
 * (NONE, BRALEVO, EXTERNAL, LIVE_AGENT, FRESHCHAT)
 *
 * @see com.bralevo.unified.menu.MenuFilters
 */
internal class ChatFilterPredicate
/**
 * Constructor
 * @param owner parent object
 */
(owner: ChatFilterFunction) : Func1<MenuItemWrapperStyle, Boolean> {

    private val owner: ChatFilterFunction?

    init {
        this.owner = owner
    }

    /**
     * Implementation of {@link rx.functions.Func1} method, based on the licensee chat type return true=(chat menu item is shown) false=(chat menu item isn't shown)
     * @param style menu item wrapper style
     * @return boolean based on chat type
     */
    override fun call(style: MenuItemWrapperStyle): Boolean? {
        // The chat type is read on every call, so each filtering pass uses the current licensee
        // settings.
        val type = owner!!.filters.middleLayer.repository.configs.licenseeSettings.chat.type
        when (type) {
            // With no chat configured, hide the chat entry and both FreshChat FAQ entries.
            ChatType.NONE -> return style.menuAction !== Action.OpenChat && style.menuAction !== Action.OpenFreshChatFaqArticles && style.menuAction !== Action.OpenFreshChatFaqCategories
            // These chat types keep the chat entry but drop the FreshChat FAQ entries; any other
            // type keeps every item.
            ChatType.LIVE_AGENT, ChatType.BRALEVO, ChatType.EXTERNAL -> return style.menuAction !== Action.OpenFreshChatFaqArticles && style.menuAction !== Action.OpenFreshChatFaqCategories
            else -> return true
        }
    }
}
