package com.bralevo.middle.update

import android.content.Context
import com.bralevo.middle.IMiddleLayer
import com.bralevo.unified.commons.UrlType
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The latest version and the update links as the licensee's URLs give them: "version" is the
 * latest version name, "forceupdate_android" (when set) or "update_android" where it is got, and
 * the Google Play build's force and optional update version codes.
 */
open class UrlTemplatesUpdateDelegate(protected val middleLayer: IMiddleLayer, protected val context: Context) : UpdateDelegate {

    /**
     * A missing or unreadable code counts as 0, so it asks for no update from a build number of 0
     * or more. The force check comes first, so a build below both codes gets the force exception.
     * For example, build 120 with force 100 and optional 130 gets the optional one.
     */
    override fun checkGooglePlayVersion(): Completable =
        middleLayer.settings.getAboutInfo().flatMapCompletable { aboutInfo ->
            versionCode(UrlType.GOOGLE_PLAY_FORCE_UPDATE_VERSION_CODE).flatMapCompletable { forceCode ->
                versionCode(UrlType.GOOGLE_PLAY_OPTIONAL_UPDATE_VERSION_CODE).flatMapCompletable { optionalCode ->
                    when {
                        aboutInfo.buildNumber < forceCode -> Completable.error(UpdateManager.GooglePlayForceUpdateAvailableException())
                        aboutInfo.buildNumber < optionalCode -> Completable.error(UpdateManager.GooglePlayOptionalUpdateAvailableException())
                        else -> Completable.complete()
                    }
                }
            }
        }

    /**
     * An equal version counts as latest. Errors reading the URL or the about info reach the
     * caller.
     */
    override fun isLatestVersion(): Single<Boolean> =
        middleLayer.getUrls.getUrl(UrlType.VERSION).flatMap { latest ->
            middleLayer.settings.getAboutInfo().map { compareVersions(it.versionName, latest) >= 0 }
        }

    /**
     * Any non-blank force URL means a forced update. A missing URL or an error gives an optional
     * one.
     */
    override fun updateType(): Single<Int> =
        middleLayer.getUrls.getUrl(UrlType.FORCE_UPDATE)
            .map { if (it.isNotBlank()) FORCE_UPDATE else OPTIONAL_UPDATE }
            .onErrorReturnItem(OPTIONAL_UPDATE)

    /**
     * Any value other than FORCE_UPDATE gets the optional update URL.
     */
    override fun getUpdateUrl(updateType: Int): Single<String> =
        middleLayer.getUrls.getUrl(if (updateType == FORCE_UPDATE) UrlType.FORCE_UPDATE else UrlType.UPDATE)

    /** The version code a URL gives; 0 (no update asked) when it gives none. */
    private fun versionCode(urlType: UrlType): Single<Int> =
        middleLayer.getUrls.getUrl(urlType).map { it.trim().toIntOrNull() ?: 0 }.onErrorReturnItem(0)

    companion object {
        const val FORCE_UPDATE = 1
        const val OPTIONAL_UPDATE = 2

        /** Compares dotted version names part by part as numbers: "1.10" is after "1.9". */
        fun compareVersions(first: String, second: String): Int {
            // A part that isn't a number counts as 0, so "2-beta" reads as 0.
            val a = first.split('.').map { it.trim().toIntOrNull() ?: 0 }
            val b = second.split('.').map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                // Missing trailing parts count as 0, so "2.0" equals "2.0.0". "1.2.3" against
                // "1.10" is negative, because 2 is below 10.
                val result = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
                if (result != 0) return result
            }
            return 0
        }
    }
}
