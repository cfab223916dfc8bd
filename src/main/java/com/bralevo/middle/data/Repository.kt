/*
 * Holds the parsed `Configs` in memory and exposes its sections as properties. Setters write into
 * that same `Configs` object. `configs` must be assigned before any section property is read, and
 * `isConfigInitialized` records that this has happened. The SDK config is kept in three places at
 * once: the backing field, `configs.licenseeSDK` and the preferences data source. The class also
 * holds per-instance state: the user info, the raw-config map and a client session id.
 */
package com.bralevo.middle.data

import com.bralevo.middle.lobby.model.AboutInfo
import com.bralevo.middle.model.config.CommandMappingConfig
import com.bralevo.middle.model.config.Configs
import com.bralevo.middle.model.config.CurrencyConfig
import com.bralevo.middle.model.config.DefaultUrlsConfig
import com.bralevo.middle.model.config.ErrorConfig
import com.bralevo.middle.model.config.FiltersConfig
import com.bralevo.middle.model.config.GameUiConfig
import com.bralevo.middle.model.config.GamesAutoremovalConfig
import com.bralevo.middle.model.config.InGameLobbyConfig
import com.bralevo.middle.model.config.InstallerConfig
import com.bralevo.middle.model.config.LanguagesConfig
import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import com.bralevo.middle.model.config.LicenseeSdkConfig
import com.bralevo.middle.model.config.MoreAppsConfig
import com.bralevo.middle.model.config.UrlsConfig
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.LobbyContent
import com.bralevo.middle.model.config.lobby.LobbyStyles
import com.bralevo.middle.model.config.lobby.footer.LobbyFooterConfig
import com.bralevo.middle.model.config.promotions.PromotionsContent
import com.bralevo.middle.model.menu.MenuConfig
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.LoginCredentials
import com.bralevo.unified.commons.model.RegulationConfig
import com.bralevo.unified.commons.model.UserInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Repository(private val sharedPreferencesDataSource: RepositoryDataSource) : RepositoryDataSource {

    // Resolved lazily: the config's own SDK settings first, then the stored ones
    override var sdkConfig: LicenseeSdkConfig? = null
        get() {
            // Only a non-null result is cached. When both sources are null, every read tries them
            // again. Reading this before `configs` is assigned throws from the `configs` getter.
            if (field == null) {
                field = configs.licenseeSDK ?: sharedPreferencesDataSource.sdkConfig
            }
            return field
        }
        set(sdkConfig) {
            field = sdkConfig
            // All three copies are written so that later reads through `configs` or the stored
            // preferences agree. Setting null clears every copy.
            configs.licenseeSDK = sdkConfig
            sharedPreferencesDataSource.sdkConfig = sdkConfig
        }

    /**
     * Throws a bare `NullPointerException` when neither the config nor the stored preferences
     * supply SDK settings.
     */
    override fun requireLicenseeSdkConfig() = sdkConfig ?: throw NullPointerException()

    /**
     * Reading this before it is assigned throws `UninitializedPropertyAccessException`.
     */
    lateinit var rawConfig: String
    var adapterJs: String? = ""
    /**
     * Keyed by class. `ConcurrentHashMap` rejects null keys and values. `getRawConfigJsonMapping`
     * hands out this live map, so callers share and mutate it.
     */
    private val rawConfigJsonMapping: MutableMap<Class<*>, String> = ConcurrentHashMap<Class<*>, String>()
    /**
     * A single instance for the repository's lifetime. `saveCredentials` mutates its credentials
     * in place rather than replacing them.
     */
    val userInfo = UserInfo()

    var aboutInfo: AboutInfo? = null
    private var configsValue: Configs? = null
    /**
     * Mirrors `lateinit` behaviour, with the same exception and message, while still letting the
     * setter update `isConfigInitialized`.
     */
    var configs: Configs
        get() = configsValue ?: throw UninitializedPropertyAccessException("lateinit property configs has not been initialized")
        set(config) {
            configsValue = config
            isConfigInitialized = true
        }
    var errorConfig: ErrorConfig? = null
    var installerConfig: InstallerConfig? = null
    /**
     * Empty until assigned. It is passed to the regulation check in
     * `isWatermarkOnLoadingScreenEnabled`.
     */
    var currentCountryCode: String = ""

    val licenseeEnvironmentConfig: LicenseeEnvironmentConfig
        get() = configs.licenseeEnvironmentConfig

    val licenseeSettings: LicenseeSettings
        get() = configs.licenseeSettings

    /**
     * Like the other setters here, this writes into the current `Configs`, so it also requires
     * `configs` to be assigned.
     */
    var moreAppsConfig: MoreAppsConfig?
        get() = configs.moreFromConfig
        set(value) {
            configs.moreFromConfig = value
        }

    val currencyConfig: CurrencyConfig
        get() = configs.currencyConfig

    var content: LobbyContent
        get() = configs.lobbyLayoutContent
        set(value) {
            configs.lobbyLayoutContent = value
        }

    var styles: LobbyStyles
        get() = configs.lobbyLayout
        set(value) {
            this.configs.lobbyLayout = value
        }

    var commonStyles: LobbyCommonStyles
        get() = configs.lobbyCommon
        set(value) {
            this.configs.lobbyCommon = value
        }

    val footerConfig: LobbyFooterConfig?
        get() = configs.lobbyFooter

    var menuConfig: MenuConfig
        get() = configs.menuConfig
        set(value) {
            configs.menuConfig = value
        }

    val promotionsConfig: PromotionsContent
        get() = configs.promotionsContent

    val commandMappingConfig: CommandMappingConfig
        get() = configs.commandMappingConfig

    val inGameLobbyConfig: InGameLobbyConfig?
        get() = configs.inGameLobbyConfig

    var gameUiConfig: GameUiConfig
        get() = configs.gameUIConfig
        set(value) {
            configs.gameUIConfig = value
        }

    val urlsConfig: UrlsConfig
        get() = configs.uRLsConfig

    var defaultUrlsConfig: DefaultUrlsConfig
        get() = configs.defaultURLs
        set(value) {
            configs.defaultURLs = value
        }

    val gamesAutoremovalConfig: GamesAutoremovalConfig?
        get() = configs.gamesAutoremovalConfig

    val filtersConfig: FiltersConfig
        get() = configs.filters

    /**
     * Looks up the entry for the active `regulationType` in the regulations map. A missing entry
     * throws `IllegalStateException` instead of returning null.
     */
    val regulationConfig: RegulationConfig
        get() = configs.regulations[configs.regulationType] ?: error("Regulation config is missed")

    val languagesConfig: LanguagesConfig
        get() = configs.languagesConfig

    /**
     * The credentials become the user's: the tokens of a login are kept in the user's own.
     */
    fun saveCredentials(credentials: LoginCredentials) {
        // Receiving the user's own credentials object would only copy fields onto themselves, so
        // it returns early. Otherwise only the login name and the two tokens are copied.
        if (credentials === userInfo.loginCredentials) return
        userInfo.loginCredentials.apply {
            loginName = credentials.loginName
            umsToken = credentials.umsToken
            umsAuthToken = credentials.umsAuthToken
        }
    }

    fun getRawConfigJsonMapping(): MutableMap<Class<*>, String> {
        return rawConfigJsonMapping
    }

    fun setAssetsVersion(assetsVersion: String) {
        // Does nothing when `aboutInfo` has not been set.
        aboutInfo?.assetsVersion = assetsVersion
    }

    /**
     * Throws just as `regulationConfig` does when the active regulation is missing. Until
     * `currentCountryCode` is assigned, the check runs with an empty code.
     */
    fun isWatermarkOnLoadingScreenEnabled(): Boolean =
        regulationConfig.isWatermarkOnLoadingScreenEnabled(currentCountryCode)


    /**
     * Generated once when the repository is constructed and stays the same for its whole lifetime.
     */
    private val clientSessionId: String = UUID.randomUUID().toString()

    fun getClientSessionId(): String {
        return clientSessionId
    }

    /**
     * Becomes true on the first assignment to `configs`. Nothing in this class resets it.
     */
    var isConfigInitialized: Boolean = false
}
