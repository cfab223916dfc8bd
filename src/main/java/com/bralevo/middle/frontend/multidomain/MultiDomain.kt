package com.bralevo.middle.frontend.multidomain

import io.reactivex.Completable

/**
 * Moves the app's URLs to the first reachable of the casino's domains.
 */
interface MultiDomain {
    fun initializeByCdn(): Completable

    fun initializeByOgw(): Completable

    fun checkInitializationByCdn(): Completable

    fun checkInitializationByOgw(): Completable

    fun updateDomains(): Completable

    /**
     * The url with its domain replaced by the current one.
     */
    fun processUrl(url: String): String

    fun enabled(): Boolean

    fun convertUrlIdToMultiDomain(urlType: String): String
}
