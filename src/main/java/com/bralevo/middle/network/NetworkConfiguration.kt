package com.bralevo.middle.network

import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import com.bralevo.middle.model.config.TokenInfo

/**
 * What the gateway requests say about the client: the casino, the platform, the language and the
 * token systems.
 */
class NetworkConfiguration(private val environment: LicenseeEnvironmentConfig, val language: String) {

    val casinoName: String
        get() = environment.casinoName

    val clientPlatform: String
        get() = environment.clientPlatform

    val clientType: String
        get() = environment.clientType

    fun getTokenInfo(@TokenInfo.TokenType tokenType: String): TokenInfo? = environment.getTokenInfo(tokenType)
}
