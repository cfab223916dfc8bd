/*
 * Holds one licensee's environment settings as read from JSON by Gson, where each SerializedName
 * key fills the matching property and unannotated properties use their own names as keys. Token
 * lookups go through getTokenInfo, which turns passTokens into a name-keyed map once and reuses it
 * on later calls. The clear-local-storage flag can be changed after creation through its setter
 * and is read through needClearLocalStorage. The four CDN paths have no default and must be
 * assigned before use.
 */
package com.bralevo.middle.model.config

import android.util.SparseArray
import com.google.gson.annotations.SerializedName
import java.util.HashMap

class LicenseeEnvironmentConfig(
    @field:SerializedName("application") var application: String? = null,
    @field:SerializedName("casino_name") val casinoName: String = "",
    @field:SerializedName("address") val address: String = "",
    @field:SerializedName("port") val port: String = "",
    @field:SerializedName("pass_tokens") val passTokens: List<TokenInfo> = emptyList(),
    @field:SerializedName("SSL_enabled") val isSslEnabled: Boolean = false,
    @field:SerializedName("pass_address") val passAddress: String = "",
    @field:SerializedName("pass_enabled") val isPassEnabled: Boolean = false,
    @field:SerializedName("front_end_server") val frontEndServer: String? = null,
    @field:SerializedName("front_end_port") val frontEndPort: String? = null,
    @field:SerializedName("clientPlatform") val clientPlatform: String = "",
    @field:SerializedName("clientType") val clientType: String = "",
    @field:SerializedName("clientVersion") val clientVersion: String = "",
    @field:SerializedName("clientSkin") val clientSkin: String = "",
    val usernameCaseSensitivityPolicy: String? = null,
    val passwordEncryptionPolicy: String? = null,
    @field:SerializedName("jackpot_tickers_url") val jackpotUrl: String = "",
    @field:SerializedName("skywind_jackpot_tickers_url") val skywindJackpotUrl: String = "",
    @field:SerializedName("use_pass_token_for_external_urls") val usePassTokenForExternalUrls: Boolean = false,
    @field:SerializedName("default_maintenance_url") val defaultMaintenanceUrls: Map<String, String>? = null,
    @field:SerializedName("biometricsHandledByLicensee") val isBiometricsHandledByLicensee: Boolean = false,
    @field:SerializedName("fingerprint_cookies") val fingerprintCookies: List<String>? = null,
    @field:SerializedName("clear_local_storage_before_external_page_open") private var clearLocalStorage: Boolean = false,
    @field:SerializedName("pas_token_parameter") val pasTokenParameter: String? = null,
    @field:SerializedName("storing_cookies_for_urls") val storingCookies: List<String>? = null,
    @field:SerializedName("remove_non_session_cookies") val removeNonSessionCookies: Boolean? = false,
    private var tokenInfoMap: Map<String, TokenInfo>? = null,
    private val versions: SparseArray<String>? = null
) {
    // Reading any of these four paths before it is assigned throws
    // UninitializedPropertyAccessException, and nothing in this class assigns them.
    lateinit var lobbyAssetsCdnPath: String
    lateinit var gamesAssetsCdnPath: String
    lateinit var configsCdnPath: String
    lateinit var gamesCdnPath: String

    // The name lookup is built from passTokens on first use.
    fun getTokenInfo(@TokenInfo.TokenType tokenType: String): TokenInfo? {
        // If a non-null tokenInfoMap was supplied at construction, passTokens is never consulted
        // and lookups use that map as given.
        if (tokenInfoMap == null) {
            tokenInfoMap = HashMap<String, TokenInfo>().apply {
                for (info in passTokens) {
                    // The map is keyed by name, so if two entries share the name "a", the later
                    // one in passTokens replaces the earlier.
                    put(info.name, info)
                }
            }
        }
        // A token type that matches no name returns null; the map cannot be null here because the
        // branch above has filled it.
        return tokenInfoMap!![tokenType]
    }

    fun needClearLocalStorage() = clearLocalStorage

    // The new value affects later calls to needClearLocalStorage; nothing else in this class reads
    // the flag.
    fun setClearLocalStorage(clearLocalStorage: Boolean) {
        this.clearLocalStorage = clearLocalStorage
    }
}
