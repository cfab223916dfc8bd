package com.bralevo.middle.features.geocomply

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.data.Repository
import com.bralevo.middle.location.LocationHelper
import com.bralevo.middle.network.NetworkImpl
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.localization.I18N
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The location check of a logged-in player where the licensee asks for it: the device's location
 * is sent through the login server, and play goes on only where it is allowed. A refused check
 * is tried again up to MAX_RETRIES times with a progress dialog showing.
 */
class GeoComplyHelper(
    private val userService: UserService,
    private val repository: Repository,
    private val commonDialogs: CommonDialogs,
    private val locationHelper: LocationHelper,
    private val network: NetworkImpl
) {

    var retryCount = 0
        private set

    private var activity: Activity? = null
    private val dialogClosed = PublishSubject.create<Boolean>()

    fun isGeoComplyOnLoginEnabled(): Boolean =
        repository.licenseeSettings.locationCheck.isEnabled && repository.licenseeEnvironmentConfig.isPassEnabled

    fun onResume(activity: Activity) {
        this.activity = activity
    }

    fun onPause() {
        activity = null
    }

    /**
     * Completes when no check is needed or the location is allowed; fails when it stays refused.
     * A refused location shows its failure, with Retry and Close, and the check ends as that
     * closes. Without a fragment manager the check runs without its dialogs.
     */
    fun showDialogIfNeeded(fragmentManager: FragmentManager? = null): Completable = Completable.defer {
        if (!isNeeded()) return@defer Completable.complete()
        retryCount = 0
        fragmentManager?.let { showLocationProgressDialog(it) }
        validate()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> interruptProgressDialog() }
            .flatMap { allowed ->
                if (allowed || fragmentManager == null) Single.just(allowed)
                else dialogClosed.firstOrError()
                    .doOnSubscribe { commonDialogs.showLocationProgressDialog(I18N["LOBBY_GEOCOMPLY_LOCATION_NOT_ALLOWED"], fragmentManager) }
            }
            .flatMapCompletable { allowed ->
                if (allowed) Completable.complete() else Completable.error(LocationNotAllowedException())
            }
            .doOnDispose { interruptProgressDialog() }
    }

    /**
     * The location dialog closed: allowed after a retry, or not.
     */
    fun onDialogClosed(allowed: Boolean) = dialogClosed.onNext(allowed)

    /**
     * After a reconnection: true when play may go on where the device is.
     */
    fun reconnectionCheck(): Single<Boolean> =
        Single.defer { if (isNeeded()) validate() else Single.just(true) }.observeOn(AndroidSchedulers.mainThread())

    fun showLocationProgressDialog(fragmentManager: FragmentManager) {
        commonDialogs.showLocationProgressDialog("", fragmentManager)
    }

    fun interruptProgressDialog() {
        commonDialogs.interruptProgressDialog()
    }

    private fun isNeeded() = isGeoComplyOnLoginEnabled() && userService.userState.isLoggedIn

    private fun validate(): Single<Boolean> =
        network.checkNetworkConnection()
            .andThen(locationHelper.initialize())
            .andThen(Single.fromCallable {
                val location = locationHelper.location
                userService.sendValidateLocation(
                    location?.longitude, location?.latitude, if (location == null) NO_LOCATION else null, null, null
                ).isAllowed
            })
            .flatMap { allowed -> if (allowed) Single.just(true) else Single.error(LocationNotAllowedException()) }
            .retry { count, _ -> (count <= MAX_RETRIES).also { retryCount = count } }
            .onErrorReturnItem(false)
            .subscribeOn(Schedulers.io())

    class LocationNotAllowedException : Exception("Location is not allowed")

    companion object {
        private const val MAX_RETRIES = 3
        private const val NO_LOCATION = 1
    }
}
