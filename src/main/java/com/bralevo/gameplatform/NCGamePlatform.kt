package com.bralevo.gameplatform

import android.content.Context

import com.bralevo.nativeclient.analytics.GameAnalytics
import com.bralevo.unified.commons.GamesLobbyInterface

/**
 * The host of the native games: the lobby they reach and the launcher that starts them. The game
 * layer sets it up once the middle layer is ready.
 */
class NCGamePlatform private constructor(
    val context: Context,
    val lobby: GamesLobbyInterface,
    val launcher: NGMLauncher
) {
    companion object {
        private var instance: NCGamePlatform? = null

        @JvmStatic
        fun init(context: Context, lobby: GamesLobbyInterface, launcher: NGMLauncher) {
            // The application context is kept, not the caller's. A later init replaces the
            // instance.
            instance = NCGamePlatform(context.applicationContext, lobby, launcher)
            GameAnalytics.init(lobby.analytics)
        }

        @JvmStatic
        fun get(): NCGamePlatform = checkNotNull(instance) { "NCGamePlatform is not initialized" }
    }
}
