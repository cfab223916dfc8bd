/*
 * Declares the read-only lobby data source. It covers the user, regulation and licensee settings,
 * lobby content and styles, and the footer, menu, game UI, environment and more-apps configs. It
 * also offers lookups for a single game and for categories by type. The footer and more-apps
 * configs are nullable, so callers must handle their absence.
 */
package com.bralevo.middle.lobby

import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.GameUiConfig
import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import com.bralevo.middle.model.config.MoreAppsConfig
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.LobbyContent
import com.bralevo.middle.model.config.lobby.LobbyStyles
import com.bralevo.middle.model.config.lobby.footer.LobbyFooterConfig
import com.bralevo.middle.model.menu.MenuConfig
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.UserInfo

interface LobbyRepository {
    val userInfo: UserInfo

    val regulationConfig: RegulationConfig

    val licenseeSettingsConfig: LicenseeSettings

    /**
     * Returns null when no lobby game matches the given id.
     */
    fun getLobbyGame(gameId: String): LobbyGameInfo?

    val footerConfig: LobbyFooterConfig?

    val commonStyles: LobbyCommonStyles

    val gameUiConfig: GameUiConfig

    val licenseeEnvironmentConfig: LicenseeEnvironmentConfig

    val menuConfig: MenuConfig

    val moreAppsConfig: MoreAppsConfig?

    val persistentType: List<String>

    val content: LobbyContent

    val styles: LobbyStyles

    /**
     * Categories are selected by an integer type.
     */
    fun getCategories(type: Int): List<Category>
}
