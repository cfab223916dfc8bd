/*
 * Reacts to each user state by registering the device for push messages. It proceeds when the user
 * is logged in, an application code is set and the licensee SDK config holds an "EzPush" entry. It
 * then fetches the Firebase messaging token and passes it with the device id to umsService. The
 * token fetch runs on the io scheduler, results are observed on the main thread, and failures are
 * only logged.
 */
package com.bralevo.middle.push

import android.app.Application
import android.text.TextUtils

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.bralevo.middle.IMiddleLayer
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.model.UserState
import com.bralevo.unified.utils.Logger

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PushRegistrationConsumer(private val middleLayer: IMiddleLayer,
                               private val application: Application) : Consumer<UserState> {

    override fun accept(state: UserState) {
        val sdkConfigMap = middleLayer.repository.licenseeEnvironmentConfig
        val applicationCode = sdkConfigMap.application

        // Logged-out states and a null or empty application code do nothing, and this check also
        // guards the applicationCode!! below.
        if (state.isLoggedIn && !TextUtils.isEmpty(applicationCode)) {
            val licenseeSdkConfigMap = middleLayer.repository.requireLicenseeSdkConfig()
            // The name is compared case-insensitively, and each matching entry starts its own
            // registration.
            for (configValue in licenseeSdkConfigMap.values) {
                if ("EzPush".equals(configValue.name, ignoreCase = true)) {
                    // If Play services are unavailable, the emitter is never signalled, so this
                    // Single never completes and nothing is registered.
                    Single.create<String> { emitter: SingleEmitter<String> ->
                        if (GoogleApiAvailability.getInstance()
                                        .isGooglePlayServicesAvailable(application.baseContext) ==
                                ConnectionResult.SUCCESS) {
                            val firebaseMessaging = FirebaseMessaging.getInstance()
                            firebaseMessaging.getToken().addOnCompleteListener { task ->
                                if (!task.isSuccessful) {
                                    Logger.i(PushImpl::class.java.simpleName, "Fetching FCM registration token failed", task.exception)
                                    // A failed fetch emits an empty id, which flatMap turns into
                                    // an error that is then logged.
                                    emitter.onSuccess("")
                                    return@addOnCompleteListener
                                }
                                val registrationId = task.result
                                // Skips emitting when the subscription has already been disposed.
                                if (!emitter.isDisposed) {
                                    emitter.onSuccess(registrationId)
                                }
                            }
                        } else {
                            Logger.i(PushImpl::class.java.simpleName, "GooglePlayServices not available.")
                        }
                    }.flatMap { id ->
                        if (!TextUtils.isEmpty(id)) {
                            middleLayer.umsService.registerPushApplication(
                                    applicationCode!!,
                                    AndroidUtils.getAndroidDeviceId(application.baseContext),
                                    id)
                        } else {
                            Single.error(Throwable("Registration id not available."))
                        }
                    }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { throwable -> Logger.e(throwable) })
                }
            }
        }
    }
}
