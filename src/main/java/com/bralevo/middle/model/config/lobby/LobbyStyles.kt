package com.bralevo.middle.model.config.lobby

import com.bralevo.middle.model.config.lobby.style.Style

/**
 * The styles of the lobby's main screen and its sections ("Lobby_Layout"), by style id.
 */
class LobbyStyles : LinkedHashMap<String, Style>() {

    /**
     * Gives every style the values of the shared style that it doesn't set itself; nothing when
     * there is no shared style.
     */
    fun applySharedConfig(sharedStyle: Style?) {
        // A null shared style leaves every style as it was read.
        sharedStyle ?: return
        // Styles are visited in insertion order, which LinkedHashMap keeps.
        forEach { (id, style) -> style.applySharedConfigStyle(id, sharedStyle) }
    }
}
