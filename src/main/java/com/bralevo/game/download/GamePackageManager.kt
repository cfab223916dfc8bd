package com.bralevo.game.download

import android.content.Context

import com.bralevo.gameplatform.dynamicload.ModuleResource
import com.bralevo.unified.commons.ZipUtils
import com.bralevo.unified.commons.model.GameInfo

import java.io.File
import java.io.InputStream

/**
 * The native games' packages on the device: a downloaded (or shipped) zip is unpacked into the
 * game's folder, and a removed game's folder is deleted.
 */
class GamePackageManager(private val context: Context) {

    /**
     * Where a game's package is downloaded to before it is installed.
     */
    fun getPackageFile(gameInfo: GameInfo): File = File(File(context.cacheDir, PACKAGES_FOLDER).apply { mkdirs() }, "${gameInfo.id}.zip")

    fun getGameDir(gameInfo: GameInfo): File = ModuleResource.getGameDir(gameInfo.engineType, gameInfo.id)

    fun install(gameInfo: GameInfo, packageFile: File): Boolean {
        val gameDir = getGameDir(gameInfo)
        // Earlier files of the game are wiped before unpacking, so a failed unpack leaves the
        // folder empty or partly filled.
        gameDir.deleteRecursively()
        gameDir.mkdirs()
        // The package file is deleted whether or not the unpack succeeded.
        return ZipUtils.unpackZip(packageFile, gameDir).also { packageFile.delete() }
    }

    fun install(gameInfo: GameInfo, packageStream: InputStream): Boolean {
        val gameDir = getGameDir(gameInfo)
        gameDir.deleteRecursively()
        gameDir.mkdirs()
        // The stream is not closed here. The caller owns it.
        return ZipUtils.unpackZip(packageStream, gameDir)
    }

    fun delete(gameInfo: GameInfo) {
        getGameDir(gameInfo).deleteRecursively()
        getPackageFile(gameInfo).delete()
    }

    /**
     * Each entry of the engine folder is taken as a game code. The list is empty if the folder
     * can't be listed.
     */
    fun getInstalledGames(engineType: Int): List<String> =
        ModuleResource.getEngineDir(engineType).list()?.toList() ?: emptyList()

    companion object {
        private const val PACKAGES_FOLDER = "game_packages"
    }
}
