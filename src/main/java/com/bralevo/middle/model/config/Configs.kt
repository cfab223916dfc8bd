/*
 * Holds the app's whole configuration as one object whose properties Gson fills from JSON, with
 * each @SerializedName giving the exact key read for a property. The keys mix naming styles, such
 * as "Game_UI_Config", "regulation_type" and "gameLockScreen", so the annotation string decides
 * which key is matched, not the Kotlin property name. Renaming a property keeps parsing unchanged,
 * but editing an annotation string changes the key that is read. Nested sections use other config
 * types for lobby, menu, promotions, layout and licensee settings.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.LobbyContent
import com.bralevo.middle.model.config.lobby.LobbyStyles
import com.bralevo.middle.model.config.lobby.footer.LobbyFooterConfig
import com.bralevo.middle.model.config.promotions.PromotionsContent
import com.bralevo.middle.model.layouts.LayoutInfo
import com.bralevo.middle.model.menu.MenuConfig
import com.bralevo.unified.commons.model.GameLockScreen
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.RegulationType

/**
 * Every property is a var, so holders can swap a section after parsing. The seven nullable
 * properties defaulting to null, from licenseeSDK to inGameLobbyConfig, are optional sections. The
 * rest must be passed when the class is built in Kotlin. Not every parameter has a default, so
 * there is no no-argument constructor, and Gson creates the object without running its
 * constructor. Kotlin defaults such as LanguagesConfig() therefore apply only when the constructor
 * is called directly.
 */
data class Configs (

    @SerializedName("regulation_type")
    var regulationType: RegulationType,
    @SerializedName("Game_UI_Config")
    var gameUIConfig: GameUiConfig,
    @SerializedName("Licensee_SDK")
    var licenseeSDK: LicenseeSdkConfig? = null,
    @SerializedName("Menu_Config")
    var menuConfig: MenuConfig,
    @SerializedName("Lobby_Common")
    var lobbyCommon: LobbyCommonStyles,
    @SerializedName("Filters")
    var filters: FiltersConfig,
    @SerializedName("Web_Callbacks")
    var commandMappingConfig: CommandMappingConfig,
    @SerializedName("Lobby_Layout_Content")
    var lobbyLayoutContent: LobbyContent,
    @SerializedName("Default_URLs")
    var defaultURLs: DefaultUrlsConfig,
    @SerializedName("assets_urls")
    var assetsUrls: Map<String, AssetsUrls>? = null,
    @SerializedName("Game_Content")
    var gameContent: GameContentConfig,
    @SerializedName("LanguagesConfig")
    var languagesConfig: LanguagesConfig = LanguagesConfig(),
    @SerializedName("Promotions_Content")
    var promotionsContent: PromotionsContent,
    @SerializedName("Lobby_Layout")
    var lobbyLayout: LobbyStyles,
    @SerializedName("layout")
    var layoutInfo: LayoutInfo,
    @SerializedName("Currency_Config")
    var currencyConfig: CurrencyConfig,
    @SerializedName("Games_Autoremoval_Config")
    var gamesAutoremovalConfig: GamesAutoremovalConfig,
    @SerializedName("Phone_Verification_Config")
    var phoneVerificationConfig: PhoneVerificationConfig,
    @SerializedName("Local_Notifications")
    var localNotifications: LocalNotificationsConfig? = null,
    @SerializedName("LicenseeEnvironmentConfig")
    var licenseeEnvironmentConfig: LicenseeEnvironmentConfig,
    @SerializedName("More_From_Config")
    var moreFromConfig: MoreAppsConfig? = null,
    @SerializedName("regulations")
    var regulations: RegulationsConfig,
    @SerializedName("URLs_Config")
    var uRLsConfig: UrlsConfig,
    @SerializedName("gameLockScreen")
    var gameLockScreen: GameLockScreen? = null,
    @SerializedName("Lobby_Footer")
    var lobbyFooter: LobbyFooterConfig? = null,
    @SerializedName("In_Game_Lobby_Config")
    var inGameLobbyConfig: InGameLobbyConfig? = null,
    @SerializedName("Licensee_Settings")
    var licenseeSettings: LicenseeSettings
)
