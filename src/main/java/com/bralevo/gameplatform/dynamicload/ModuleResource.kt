package com.bralevo.gameplatform.dynamicload

import android.content.Context

import java.io.File

/**
 * Where the native game modules (the downloaded game packages) live on the device, per engine and
 * game.
 */
object ModuleResource {
    private lateinit var gamesRoot: File

    @JvmStatic
    fun init(context: Context) {
        // Must run before either lookup, or the lateinit root throws when accessed.
        gamesRoot = File(context.filesDir, GAMES_FOLDER)
    }

    @JvmStatic
    fun getGameDir(engineType: Int, gameCode: String): File = File(File(gamesRoot, engineType.toString()), gameCode)

    @JvmStatic
    fun getEngineDir(engineType: Int): File = File(gamesRoot, engineType.toString())

    private const val GAMES_FOLDER = "games"
}
