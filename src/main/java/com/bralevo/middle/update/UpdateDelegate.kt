package com.bralevo.middle.update

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Where the app learns about its latest version and gets it from.
 */
interface UpdateDelegate {
    /**
     * Completes when the build needs no Play Store update, else fails.
     */
    fun checkGooglePlayVersion(): Completable

    fun isLatestVersion(): Single<Boolean>

    fun updateType(): Single<Int>

    fun getUpdateUrl(updateType: Int): Single<String>
}
