/*
 * Shows a deposit acknowledgment dialog when the player tag depositThresholdConfirmation has the
 * value required, then writes the confirmation back to the server. Each login runs check, which
 * fetches all player tags; a tag change pushed by UserService can also trigger the dialog
 * directly. The dialog appears only on the activity recorded between onResume and onPause, so it
 * is skipped while nothing is resumed. When the dialog emits, makeOkRequest sends two tags: the
 * confirmation and a timestamp.
 */
package com.bralevo.middle.features.depositacknowledgment

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bralevo.core.client.ums.info.PlayerTagData
import com.bralevo.core.client.ums.messages.GetPlayerTagsErrorResponse
import com.bralevo.core.client.ums.messages.GetPlayerTagsRequest
import com.bralevo.core.client.ums.messages.GetPlayerTagsResponse
import com.bralevo.core.client.ums.messages.SetPlayerTagsErrorResponse
import com.bralevo.core.client.ums.messages.SetPlayerTagsRequest
import com.bralevo.core.client.ums.messages.SetPlayerTagsResponse
import com.bralevo.middle.network.Network
import com.bralevo.middle.ums.UmsService
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.utils.Logger
import io.reactivex.disposables.Disposable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class DepositAcknowledgmentHelper(
    val umsService: UmsService,
    userService: UserService,
    private val network: Network,
    val commonDialogs: CommonDialogs
) {
    /**
     * Holds the subscription of whichever network call started last, and each new call replaces
     * it; logging out disposes it.
     */
    var disposable: Disposable? = null
    /**
     * Null while paused, so showMessage cannot attach a dialog to an activity that is not in the
     * foreground.
     */
    private var lastActivity: FragmentActivity? = null

    /**
     * distinctUntilChanged makes check run once per logout-to-login change, not on every user
     * state emission that keeps the same login flag.
     */
    init {
        userService.userStateObservable
            .map { it.isLoggedIn }
            .distinctUntilChanged()
            .subscribe {
                if (it) {
                    check()
                } else {
                    disposable?.dispose()
                }
            }

        // Reacts to a single pushed tag change, so it needs no extra request to decide whether to
        // show the dialog.
        userService.playerTagsChangeSubject.subscribe {
            if ("depositThresholdConfirmation" == it.tag &&
                "required" == it.value
            ) {

                showMessage()
            }
        }
    }

    fun onResume(activity: Activity) {
        Logger.d("onResume")
        // Callers must pass a FragmentActivity, because any other Activity makes this cast throw.
        lastActivity = activity as FragmentActivity
    }

    fun onPause() {
        Logger.d("onPause")
        lastActivity = null
    }

    fun check() {
        disposable = network.networkManager.apiCall(
            GetPlayerTagsResponse::class.java, GetPlayerTagsErrorResponse::class.java, {
                val request = GetPlayerTagsRequest()
                it.connector.write(request)
            }
        ).subscribe(
            {
                val tags: List<PlayerTagData> = it.data.tags
                // The dialog shows at most once per response, even if several matching tags come
                // back.
                val depositThresholdActiveTags = tags.filter { tag ->
                    (
                        "depositThresholdConfirmation" == tag.name &&
                            "required" == tag.value
                        )
                }

                if (depositThresholdActiveTags.isNotEmpty()) {
                    showMessage()
                }
            },
            {
                // Errors are only logged, with no retry.
                Logger.e(it.message)
            }
        )
    }

    fun makeOkRequest() {
        disposable = network.networkManager.apiCall(
            SetPlayerTagsResponse::class.java, SetPlayerTagsErrorResponse::class.java, {
                val request = SetPlayerTagsRequest()
                // The server receives the confirmed value and the adjusted server time together in
                // one request.
                request.tags = confirmationTags
                it.connector.write(request)
            }
        ).subscribe(
            {},
            {
                Logger.e(it.message)
            }
        )
    }

    fun showMessage() {
        lastActivity?.let {
            // Every emission from the dialog sends the confirmation request once.
            commonDialogs.showDepositAcknowledgmentMessage(it).subscribe { makeOkRequest() }
        }
    }

    private val confirmationTags: List<PlayerTagData>
        private get() = listOf(
            getPlayerTagData(
                "depositThresholdConfirmation",
                "text",
                "confirmed"
            ),
            getPlayerTagData(
                "annualConfirmationDate",
                "text",
                formattedServerTime
            )
        )

    private fun getPlayerTagData(
        tagName: String,
        tagType: String,
        tagValue: String?
    ): PlayerTagData {
        val playerTagData = PlayerTagData()
        playerTagData.name = tagName
        playerTagData.type = tagType
        playerTagData.value = tagValue
        return playerTagData
    }

    /**
     * Builds the timestamp by subtracting the offset from the device clock; for example, an offset
     * of 7,200,000 ms turns a device time of 12:00:00 into 10:00:00.
     */
    private val formattedServerTime: String
        private get() {
            val curDate = Date()
            val offsetms: Long = umsService.serverTimeOffsetValue.offsetFromCurrentTimezone
            val timeDate = Date(curDate.time - offsetms)
            // The formatter uses the device's default locale and time zone, and it is created anew
            // on each read.
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return dateFormat.format(timeDate)
        }
}
