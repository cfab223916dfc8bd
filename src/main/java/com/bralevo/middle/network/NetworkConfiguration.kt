package com.bralevo.middle.network

import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import com.bralevo.middle.model.config.TokenInfo

/**
 * What the gateway requests say about the client: the casino, the platform, the language and the
 * token systems, read from the environment and language as they are when a request is made.
 */
class NetworkConfiguration(private val environmentOf: () -> LicenseeEnvironmentConfig, private val languageOf: () -> String) {

    /**
     * Holds fixed values, so later changes of environment or language are not seen.
     */
    constructor(environment: LicenseeEnvironmentConfig, language: String) : this({ environment }, { language })

    /**
     * Read again on every access, so each request sees the current environment.
     */
    private val environment: LicenseeEnvironmentConfig
        get() = environmentOf()

    val language: String
        get() = languageOf()

    val casinoName: String
        get() = environment.casinoName

    val clientPlatform: String
        get() = environment.clientPlatform

    val clientType: String
        get() = environment.clientType

    fun getTokenInfo(@TokenInfo.TokenType tokenType: String): TokenInfo? = environment.getTokenInfo(tokenType)
}
