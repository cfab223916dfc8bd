package com.bralevo.middle.maintenance

import android.content.Context

import com.bralevo.middle.data.Repository
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.language.LanguageManager
import com.bralevo.unified.commons.UrlType

import io.reactivex.Completable

class MaintenanceImpl(
    private val getUrls: GetUrls,
    private val repository: Repository,
    private val languageManager: LanguageManager,
    private val context: Context
) :
        Maintenance {

    companion object {
        /**
         * Marker value returned in place of a URL when no maintenance is running.
         */
        private const val NO_MAINTENANCE_URL = "1"
        private const val NATIVE_MAINTENANCE_PAGE = "2"
    }

    /**
     * Completes only when the maintenance URL equals "1"; any other value fails with a
     * MaintenanceHappeningException whose page is that URL, or none ("2") for the native screen.
     */
    override fun checkIsMaintenanceHappening(): Completable = getUrls.getUrl(UrlType.MAINTENANCE)
        .flatMapCompletable { url ->
            if (url == NO_MAINTENANCE_URL) {
                Completable.complete()
            } else {
                Completable.error(Maintenance.MaintenanceHappeningException(url.takeIf { it != NATIVE_MAINTENANCE_PAGE }))
            }
        }
        .onErrorResumeNext {
            Completable.error(it)
        }

    /**
     * Returns the default maintenance page url for the current language, if any.
     */
    override fun getDefaultPageUrl(): String? = repository.licenseeSettings
        .takeIf { it.isMaintenancePageEnabled }
        ?.run {
            // Prefers the language-with-country code and falls back to the bare ISO code; that key
            // then looks up the per-language maintenance URL, and null means no page.
            languageManager.getLanguageWithCountryCode(context)
                ?: languageManager.getLocalizedLanguage(context).isoCode
        }?.let {
            repository.licenseeEnvironmentConfig.defaultMaintenanceUrls?.get(it)
        }
}
