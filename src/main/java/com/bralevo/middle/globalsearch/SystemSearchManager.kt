package com.bralevo.middle.globalsearch

import android.content.Context
import android.net.Uri
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.utils.Logger

/**
 * Manager that indexes data for apps search
 *
 * @param context needs for execute firebase query
 */
class SystemSearchManager(val context: Context) {

    companion object {
        const val SEARCH_SCHEME = "android-app"
        private const val URI_PREFIX = "$SEARCH_SCHEME://"
        const val SEARCH_AUTHORITY = "game"
        const val SEARCH_PATH_PREFIX = "search"
    }

    /**
     * The authority part of the URI is the app's package name, and the game id is appended per
     * entry in updateIndex.
     */
    private val baseUri: Uri = Uri.parse("$URI_PREFIX${context.packageName}/$SEARCH_PATH_PREFIX/$SEARCH_AUTHORITY")

    /**
     * Update data for search
     * Send firebase query if there is anything to index
     */
    fun updateIndex(gameInfoList: List<LobbyGameInfo>, loginState: Boolean) {
        val results = mutableListOf<Indexable>()
        for (gameInfo in gameInfoList) {
            val uri =
                    Uri.withAppendedPath(baseUri, gameInfo.id)
            // The icon URL depends on loginState, so calling again after a login change re-indexes
            // the games with different images.
            val icon = gameInfo.getImageIcon("10x10", true, true, loginState).toString()
            val message = Indexable.Builder()
                    .setName(gameInfo.name)
                    .setUrl(uri.toString())
                    .setDescription(gameInfo.description!!)
                    .setImage(icon)
                    .build()
            results.add(message)
        }

        // An empty game list sends no update to Firebase.
        if (results.size > 0) {
            // Errors thrown synchronously while getting the index instance are logged as warnings.
            // Asynchronous update failures go to the failure listener instead.
            try {
                FirebaseAppIndex.getInstance(context).update(*results.toTypedArray())
                        .addOnFailureListener { e -> Logger.e(e) }
                        .addOnCompleteListener { }
            } catch (t: Throwable) {
                Logger.w("Cannot initialize Firebase app index: ${t.message}")
            }
        }
    }
}
