package com.bralevo.middle.update.cache

import com.bralevo.middle.Lobby
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.settings.Settings
import com.bralevo.unified.commons.UrlType
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Clears the lobby's images cache when the licensee's clear-cache date (the "clear_cache_date"
 * URL) differs from the one it was last cleared for; without that URL nothing is cleared.
 */
class ImagesCacheManager(private val settings: Settings, private val getUrls: GetUrls, private val lobby: Lobby) {

    fun clearCacheIfNeeded(): Completable =
        Single.defer { getUrls.getUrl(UrlType.CLEAR_CACHE_DATE) }
            .filter { it.isNotBlank() && it != settings.getCustomString(Settings.LAST_CLEAR_CACHE_DATE) }
            .doOnSuccess {
                lobby.clearImagesCache()
                // The date is saved only after clearing, so a clear that throws is tried again
                // next time. Any error just completes.
                settings.setCustomValue(Settings.LAST_CLEAR_CACHE_DATE, it)
            }
            .ignoreElement()
            .onErrorComplete()
}
