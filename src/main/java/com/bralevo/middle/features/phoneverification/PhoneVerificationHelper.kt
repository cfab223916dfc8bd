/*
 * Runs a phone-verification flow: it reads verification settings from the repository and checks
 * player info to decide whether a code must be requested. It shows progress and error dialogs on
 * the currently resumed activity and submits the code the user enters. processPlayerInfo starts
 * the request and waits on the progress dialog, while verify sends the code and, on success, fires
 * a PIN reset. The activity used for dialogs is shared state that onResume sets and onPause
 * clears. A false result or an error from processPlayerInfo leads to a logout.
 */
package com.bralevo.middle.features.phoneverification

import android.app.Activity
import com.bralevo.middle.data.Repository
import com.bralevo.middle.network.Network
import com.bralevo.middle.ums.message.data.GetPlayerInfoData
import com.bralevo.middle.userservice.UserService
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ResetAuthenticationPinErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ResetAuthenticationPinRequest
import com.bralevo.ums.gateway.authentication.messages.UMSGW_ResetAuthenticationPinResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_StartMobilePhoneVerificationErrorResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_StartMobilePhoneVerificationRequest
import com.bralevo.ums.gateway.registration.messages.UMSGW_StartMobilePhoneVerificationResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_VerifyMobilePhoneErrorResponse
import com.bralevo.ums.gateway.registration.messages.UMSGW_VerifyMobilePhoneRequest
import com.bralevo.ums.gateway.registration.messages.UMSGW_VerifyMobilePhoneResponse
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.utils.Logger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class PhoneVerificationHelper(
    private val repository: Repository,
    val network: Network,
    val commonDialogs: CommonDialogs,
    val userService: UserService
) {

    /**
     * Converts the configured seconds to milliseconds, for example 30 becomes 30000. Because these
     * lazy values are read only once, later changes to the config are not picked up.
     */
    val timerDelay: Int by lazy { repository.configs.phoneVerificationConfig.resendButtonTimerSec * 1000 }
    val resetEnabled: Boolean by lazy { repository.configs.phoneVerificationConfig.resendButtonEnabled }
    val showPhone: Boolean by lazy { repository.configs.phoneVerificationConfig.displayPhoneNumberOnPopup }
    val isEnabled: Boolean by lazy { repository.licenseeSettings.isPhoneVerificationEnabled }
    /**
     * Null while no activity is resumed. Every dialog path checks it before use, so dialogs appear
     * only on a resumed screen.
     */
    private var lastActivity: Activity? = null

    // Masks the middle digits of the phone number when secure display is configured
    val formatCellPhone: String
        get() {
            // When no phone number is stored, the getter falls through and returns the literal
            // text "null", not a null value.
            repository.userInfo.playerInfoData?.phone_number?.let { phone ->
                if (repository.configs.phoneVerificationConfig.securePhoneNumbers) {
                    return StringBuilder()
                        .run {
                            // Example: phone "5551234567" with start 3 and end 2 gives "555", then
                            // five stars for indices 3 to 7, then "67", which makes "555*****67".
                            val start = repository.configs.phoneVerificationConfig.displayedDigitsFromBeginningOfNumber
                            val end = repository.configs.phoneVerificationConfig.displayedDigitsFromEndOfNumber

                            append(phone.substring(0, start))
                            for (i in start until phone.length - end) {
                                append("*")
                            }
                            append(phone.substring(phone.length - end))
                            toString()
                        }
                } else return phone
            }
            return "null"
        }

    /**
     * The logout side effects attached after the branch run on every path. They fire on any error
     * and on any false result, including the case where no activity is resumed.
     */
    fun processPlayerInfo(userInfo: GetPlayerInfoData): Single<Boolean> {
        return (if (isEnabled) {
            // Only the exact string "0" counts as unverified. Any other value, null included,
            // resolves to true without a network call.
            if (userInfo.mobilePhoneVerified == "0") {
                // If no activity is resumed, this emits false without sending a request, and that
                // false causes a logout.
                Single.create<Boolean> { emitter ->
                    lastActivity?.let { activity ->
                        requestVerification()
                            .subscribe(
                                {
                                    // The progress dialog's own Boolean becomes the result. If the
                                    // dialog errors, false is emitted instead, so this Single
                                    // never errors from here.
                                    showProgressDialog(activity).subscribe(
                                        { result ->
                                            emitter.onSuccess(result)
                                        },
                                        {
                                            emitter.onSuccess(false)
                                        })

                                },
                                {
                                    // A failed start request shows the support dialog and resolves
                                    // to false instead of propagating the error.
                                    showErrorDialog(activity, I18N.get("PHONE_VERIFICATION_ALERT_MESSAGE_CALL_SUPPORT_2"))
                                    emitter.onSuccess(false)
                                }
                            )
                    } ?: emitter.onSuccess(false)
                }
            } else Single.just(true)
        } else Single.just(true))
            .doOnError { userService.logout().subscribe() }
            .doOnSuccess { if (!it) { userService.logout().subscribe() } }
    }

    fun requestVerification(): Single<UMSGW_StartMobilePhoneVerificationResponse> {
        return network.networkManager.apiCall(
            UMSGW_StartMobilePhoneVerificationResponse::class.java,
            UMSGW_StartMobilePhoneVerificationErrorResponse::class.java
        ) { networkManager ->
            networkManager.connector.write(UMSGW_StartMobilePhoneVerificationRequest())
        }
    }

    internal fun resetAuthPin() {
        // apiCall is lazy, so the request goes out on subscription; the answer is not waited for.
        network.networkManager.apiCall(
            UMSGW_ResetAuthenticationPinResponse::class.java,
            UMSGW_ResetAuthenticationPinErrorResponse::class.java
        ) { networkManager ->
            networkManager.connector.write(UMSGW_ResetAuthenticationPinRequest())
        }.subscribe({ }, { })
    }

    fun verify(code: String?): Completable {
        return Completable.create { emitter ->
            if (code.isNullOrEmpty()) {
                // A null or empty code fails at once with the localized hint as its message, and
                // no request is sent.
                emitter.onError(Exception(I18N.get("PHONE_VERIFICATION_ALERT_INPUT_HINT_EMPTY_CODE")))
                return@create
            } else {
                network.networkManager.apiCall(
                    UMSGW_VerifyMobilePhoneResponse::class.java,
                    UMSGW_VerifyMobilePhoneErrorResponse::class.java
                ) { networkManager ->
                    networkManager.connector.write(UMSGW_VerifyMobilePhoneRequest().also {
                        it.code = code
                    })
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Only a status of exactly "success" completes. Any other status fails
                            // with the wrong-code hint as the message.
                            if (it.data.status == "success") {
                                // The PIN reset is started before completion and is not awaited.
                                resetAuthPin()
                                emitter.onComplete()
                            } else {
                                emitter.onError(Exception(I18N.get("PHONE_VERIFICATION_ALERT_INPUT_HINT_WRONG_CODE")))
                            }
                        },
                        {
                            lastActivity?.let {
                                showErrorDialog(it, I18N.get("PHONE_VERIFICATION_ALERT_MESSAGE_CALL_SUPPORT_1"))
                            }
                            // A network failure shows the support dialog when an activity is
                            // resumed. It then errors with an empty message, unlike the errors
                            // above, which carry a hint.
                            emitter.onError(Exception(""))
                        }
                    )

            }
        }
    }

    internal fun showProgressDialog(activity: Activity): Single<Boolean> {
        return commonDialogs.showPhoneVerificationProcess(activity)
    }

    internal fun showErrorDialog(activity: Activity, message: String) {
        commonDialogs.showPhoneVerificationError(activity, message)
    }

    fun onResume(activity: Activity){
        Logger.d("onResume")
        lastActivity = activity
    }

    fun onPause(){
        Logger.d("onPause")
        lastActivity = null
    }

    /**
     * Does nothing when no activity is resumed.
     */
    fun interruptVerificationDialog(){
        lastActivity?.let {
            commonDialogs.hidePhoneVerificationProcess(it)
        }
    }

    fun getTimerFormat(time: Int): String {
        // Returns a pattern, not formatted text: 60 or more gives "mm:ss" and 59 or less gives
        // "s".
        return if (time >= 60)
            "mm:ss"
        else "s"
    }
}
