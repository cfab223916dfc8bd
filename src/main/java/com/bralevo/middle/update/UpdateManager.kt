package com.bralevo.middle.update

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * App and game updates: the checks fail with an [UpdateAvailableException] when the app must or
 * may be updated.
 */
interface UpdateManager {
    fun checkUpdates(): Completable

    fun checkAppVersion(): Completable

    /**
     * Starts the update (Play Store or APK download) and reports its progress.
     */
    fun update(): Observable<UpdateEvent>

    fun checkImagesCache(): Completable

    fun isUpdateActive(): Boolean

    /**
     * True when the app's build number differs from the one seen at the last start.
     */
    fun checkAppWasUpdated(): Single<Boolean>

    /**
     * Open so that one catch covers every update case; the subclasses tell a forced update from an
     * optional one, and the Play Store from a download.
     */
    open class UpdateAvailableException : Exception()

    class ForceUpdateAvailableException : UpdateAvailableException()

    class OptionalUpdateAvailableException : UpdateAvailableException()

    class GooglePlayForceUpdateAvailableException : UpdateAvailableException()

    class GooglePlayOptionalUpdateAvailableException : UpdateAvailableException()

    /**
     * This is not an UpdateAvailableException, so a catch for that type passes over it.
     */
    class NoUpdateAvailableException : Exception()
}
