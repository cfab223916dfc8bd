/*
 * Holds a player's login name, password, session tokens and a map of named custom tokens, and
 * works out which regulation type applies from the player's jurisdiction. reset blanks the fields
 * it lists and empties the custom-token map.
 */
package com.bralevo.unified.commons.model

class LoginCredentials {
    var playerJurisdictions: String? = ""
    var loginName: String = ""
    var password: String = ""
    var passToken: String = ""
    var umsToken: String = ""
    var live2LegacyToken: String = ""
    var accessKeyToken: String = ""
    var secretKey: String = ""
    var casinoAuthToken: String = ""
    var umsAuthToken: String = ""
    var externalToken: String = ""
    var userName: String = ""
    var userHashId: String = ""
    var currencyId: String = ""

    var loginTime: String = ""

    val jurisdictionToRegulationMapping: Map<String, RegulationType> = mapOf("gb" to RegulationType.UK)

    private val customTokens = HashMap<String, String>()

    /**
     * Starts from the configured type. With a UK config and a non-blank jurisdiction missing from
     * the mapping it returns COM; otherwise a mapped jurisdiction wins and anything else keeps the
     * config. For example, UK with "fr" gives COM, COM with "GB" gives UK, and a null jurisdiction
     * returns the config unchanged.
     */
    fun regulationTypeByJurisdiction(configRegulation: RegulationType): RegulationType {
        var type: RegulationType = configRegulation
        playerJurisdictions?.let {
            type = if ((configRegulation == RegulationType.UK) && isUnknownJurisdiction()) {
                RegulationType.COM
            } else {
                jurisdictionToRegulationMapping[it.lowercase()] ?: type
            }
        }
        return type
    }

    fun isEmptyJurisdiction(): Boolean {
        return playerJurisdictions.isNullOrBlank()
    }

    /**
     * A null or blank jurisdiction is not treated as unknown, so it never triggers the switch to
     * COM.
     */
    private fun isUnknownJurisdiction(): Boolean {
        return if (!isEmptyJurisdiction())
            !jurisdictionToRegulationMapping.containsKey(playerJurisdictions?.lowercase())
        else
            false
    }

    fun addCustomToken(name: String, token: String) {
        customTokens[name] = token
    }

    fun addCustomTokens(tokens: Map<String, String>) {
        customTokens.putAll(tokens)
    }

    fun getCustomToken(name: String): String? {
        return customTokens[name]
    }

    fun reset() {
        loginName = ""
        password = ""
        passToken = ""
        umsToken = ""
        live2LegacyToken = ""
        accessKeyToken = ""
        secretKey = ""
        casinoAuthToken = ""
        umsAuthToken = ""
        userName = ""
        userHashId = ""
        currencyId = ""
        loginTime = ""
        playerJurisdictions = ""
        customTokens.clear()
    }
}
