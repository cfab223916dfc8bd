/*
 * Registers the device for push messages and reports user tags, location and notification opens to
 * a push backend. init must run first, because it sets the IDs, the device ID, the time-zone
 * offset and the PushMessageService that every later call dereferences with !!. init also saves
 * the application ID in the default shared preferences. registerDevice gets the FCM token once,
 * caches it and sends it along with that state.
 */
package com.bralevo.middle.push.ezpush.sdk

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.text.TextUtils

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.bralevo.middle.push.ezpush.EzPushService
import com.bralevo.middle.push.ezpush.sdk.gson.messages.UpdateUserTags
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.utils.Logger

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.TimeZone

object EzPushSDK {

    /**
     * Preference key under which init saves the application ID, so that getEzPushApplicationId can
     * read it back in onNewIntent without relying on the in-memory field.
     */
    const val LAST_STORED_APPLICATION_ID = "lastStoredApplicationId"
    private val TAG: String = EzPushService.EZ_PUSH_TAG

    private var applicationId: String? = null
    private var senderId: String? = null
    private var hwid: String? = null
    private var pushMessageService: PushMessageService? = null
    /**
     * Cached FCM registration token set by observeGsmRegistrationId; an empty value makes the next
     * call fetch the token again.
     */
    private var token: String? = null
    /**
     * Raw offset from UTC in seconds, not counting daylight saving.
     */
    private var timeZone: Int = 0

    fun init(context: Context, applicationId: String, senderId: String, baseUrl: String) {
        val tz = TimeZone.getDefault()
        // rawOffset is in milliseconds, so a UTC+2 zone gives 7200000 / 1000 = 7200 seconds.
        timeZone = (tz.rawOffset) / 1000
        this.applicationId = applicationId
        this.senderId = senderId
        this.hwid = AndroidUtils.getAndroidDeviceId(context)

        pushMessageService = PushMessageService(baseUrl)

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(LAST_STORED_APPLICATION_ID, applicationId)
            .apply()
    }

    /**
     * Emits the cached token when it is non-empty. Otherwise it asks Firebase for a token, but
     * only when Google Play services report SUCCESS. A failed fetch emits an empty string instead
     * of an error, so registration still goes ahead, and the empty value is cached and retried
     * next time.
     */
    private fun observeGsmRegistrationId(context: Context): Single<String> = Single.create<String> { emitter ->
        if (TextUtils.isEmpty(token)) {
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            ) {
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Logger.w(
                                TAG,
                                "Fetching FCM registration token failed",
                                task.exception
                            )
                            emitter.onSuccess("")
                            return@addOnCompleteListener
                        }
                        val token = task.result
                        // Skips emitting if the subscriber disposed while the Firebase task was
                        // running.
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(token)
                        }
                    }
            }
        } else {
            emitter.onSuccess(token!!)
        }
    }
        // remember the received registration token for later calls
        .flatMap { registrationId ->
            token = registrationId
            Single.just(registrationId)
        }
        .subscribeOn(Schedulers.io())

    /**
     * Resolves the token and then sends it with hwid, applicationId, timeZone, lang and userName.
     * The Single's value is dropped, so only completion or error reaches the caller.
     */
    fun registerDevice(context: Context, userName: String?, lang: String?): Completable =
        Completable.fromSingle(observeGsmRegistrationId(context)
            .flatMap { registrationId ->
                pushMessageService!!.registerDevice(registrationId, hwid, applicationId, timeZone, lang, userName)
            })

    fun updateUserTags(tags: List<UpdateUserTags.Tag>): Completable = Completable.fromSingle(
        pushMessageService!!.updateUserTags(
                tags,
                hwid,
                applicationId
            )
    )

    /**
     * Reports a notification open only when the extras carry both nid and applicationId and that
     * applicationId matches the stored one, ignoring case; intents for any other application ID do
     * nothing.
     */
    fun onNewIntent(intent: Intent, context: Context?) {
        if (intent.extras != null) {
            val nid = intent.extras?.getString("nid", null)
            val appId = intent.extras?.getString("applicationId", null)
            if (nid != null && appId != null && appId.equals(getEzPushApplicationId(context), true)) {
                pushMessageService!!.sendNotificationOpenedRequest(appId, nid, hwid)?.subscribe()
            }
        }

    }

    fun updateLocation(longitude: Double, latitude: Double): Completable = Completable.fromSingle(
        pushMessageService!!.updateLocation(longitude, latitude, hwid)
    )

    /**
     * Returns the application ID last saved by init, or an empty string if none has been stored.
     */
    fun getEzPushApplicationId(context: Context?): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(LAST_STORED_APPLICATION_ID, "")
            ?: ""
    }
}
