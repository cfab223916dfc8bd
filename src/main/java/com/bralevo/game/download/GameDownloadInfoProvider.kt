package com.bralevo.game.download

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

/**
 * Keeps the download records of the games, so their states survive the app; records read once are
 * held until reset. The held records and the stored ones change together, so a read on another
 * thread can't hold a record being removed.
 */
object GameDownloadInfoProvider {
    private const val PREFS_FILE_NAME = "com.bralevo.GameDownloadInfo"

    private lateinit var prefs: SharedPreferences
    private val gson = Gson()
    private val cache = HashMap<String, GameDownloadInfo>()

    /**
     * Must run before any other call, because prefs is lateinit and throws until it is set.
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun reset() {
        synchronized(cache) { cache.clear() }
    }

    fun getGameDownloadInfo(gameId: String): GameDownloadInfo? = synchronized(cache) {
        // On a cache miss the stored JSON is parsed and cached. A game never saved gives null, and
        // nothing is cached for it.
        cache[gameId] ?: prefs.getString(gameId, null)
            ?.let { gson.fromJson(it, GameDownloadInfo::class.java) }
            ?.also { cache[gameId] = it }
    }

    fun saveGameDownloadInfo(info: GameDownloadInfo) {
        synchronized(cache) {
            cache[info.gameId] = info
            // apply writes to disk in the background, while the cache already holds the new
            // record.
            prefs.edit().putString(info.gameId, gson.toJson(info)).apply()
        }
    }

    fun removeGameDownloadInfo(gameId: String) {
        synchronized(cache) {
            cache.remove(gameId)
            prefs.edit().remove(gameId).apply()
        }
    }

    /**
     * Read outside the lock and from the stored keys only, so games held only in the cache are not
     * listed.
     */
    fun getGameIds(): Set<String> = prefs.all.keys
}
