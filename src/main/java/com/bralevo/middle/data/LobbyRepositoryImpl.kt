package com.bralevo.middle.data

import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.lobby.LobbyRepository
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

class LobbyRepositoryImpl(
    private val repository: Repository,
    private val gamesRepository: GamesRepository,
) : LobbyRepository {

    /**
     * Read on every access, so a config replaced later is picked up; null persistent message types
     * become an empty list.
     */
    override val persistentType: List<String>
        get() = repository.licenseeSettings.messageTypes?.persistent ?: emptyList()

    /**
     * Categories come from the games repository, not from the config-backed repository.
     */
    override fun getCategories(type: Int): List<Category> = gamesRepository.getCategories(type)

    override val userInfo: UserInfo
        get() = repository.userInfo

    override fun getLicenseeEnvironmentConfig(): LicenseeEnvironmentConfig {
        return repository.licenseeEnvironmentConfig
    }

    override fun getMoreAppsConfig(): MoreAppsConfig? {
        return repository.moreAppsConfig
    }

    override fun getContent(): LobbyContent? {
        return repository.content
    }

    override fun getStyles(): LobbyStyles? {
        return repository.styles
    }

    override fun getCommonStyles(): LobbyCommonStyles? {
        return repository.commonStyles
    }

    override fun getRegulationConfig(): RegulationConfig {
        return repository.regulationConfig
    }

    /**
     * Unlike licenseeSettings on Repository, this reads configs directly; both throw if configs
     * was never set.
     */
    override fun getLicenseeSettingsConfig(): LicenseeSettings? {
        return repository.configs.licenseeSettings
    }

    override fun getGameUiConfig(): GameUiConfig? {
        return repository.gameUiConfig
    }

    override fun getMenuConfig(): MenuConfig? {
        return repository.menuConfig
    }

    /**
     * Game lookups are delegated to the games repository; a missing id is handled there.
     */
    override fun getLobbyGame(gameId: String): LobbyGameInfo =
        gamesRepository.getLobbyGame(gameId)

    override fun getFooterConfig(): LobbyFooterConfig? {
        return repository.footerConfig
    }
}
