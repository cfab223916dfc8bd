/*
 * Keeps the process-wide Freshchat setup and the two resources tied to it: a player info
 * subscription and a local broadcast receiver. init tears down any earlier setup through
 * onTerminate and initialises the SDK with the application context. It then feeds each player info
 * into the SDK user, and it re-queries the unread count whenever the SDK broadcasts a change, and
 * once straight away. logout only resets the SDK user; onTerminate releases the subscription and
 * the receiver.
 */
package com.bralevo.middle.sdk.freshchat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralevo.middle.features.freshchat.FreshChatFeatureConfig
import com.bralevo.middle.ums.message.data.GetPlayerInfoData
import com.bralevo.unified.utils.Logger
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatCallbackStatus
import com.freshchat.consumer.sdk.FreshchatConfig
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/**
 * The Freshchat SDK: started with the licensee's chat config, told who the player is whenever the
 * player info comes, and reporting its unread message count to the user service's subject.
 */
object FreshChatWrapper {

    private const val TAG = "FreshChat"

    private var context: Context? = null
    private var playerInfoDisposable: Disposable? = null
    private var unreadCountReceiver: BroadcastReceiver? = null

    fun init(
        context: Context,
        config: FreshChatFeatureConfig,
        playerInfoObservable: Observable<GetPlayerInfoData>,
        unreadMessagesCountSubject: Subject<Int>
    ) {
        // Calling init twice leaves no second subscription or receiver behind.
        onTerminate()
        val appContext = context.applicationContext
        this.context = appContext
        Freshchat.getInstance(appContext).init(FreshchatConfig(config.appId, config.appKey).apply {
            // Without a configured domain, FreshchatConfig keeps its own.
            config.domain?.let { domain = it }
        })
        playerInfoDisposable = playerInfoObservable.subscribe({ info ->
            val freshchat = Freshchat.getInstance(appContext)
            freshchat.setUser(freshchat.user.setFirstName(info.firstName).setLastName(info.lastName).setEmail(info.email))
        }, { Logger.e(TAG, "player info", it) })
        // A failed query pushes nothing, so the subject keeps its last count.
        val updateUnreadCount = {
            Freshchat.getInstance(appContext).getUnreadCountAsync { status, count ->
                if (status == FreshchatCallbackStatus.STATUS_SUCCESS) unreadMessagesCountSubject.onNext(count)
            }
        }
        unreadCountReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = updateUnreadCount()
        }.also {
            LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(it, IntentFilter(Freshchat.FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED))
        }
        updateUnreadCount()
    }

    fun logout() {
        // Does nothing before the first init, while context is null.
        context?.let { Freshchat.resetUser(it) }
    }

    fun onTerminate() {
        playerInfoDisposable?.dispose()
        playerInfoDisposable = null
        // The context is kept after teardown, so later calls still find it; nulling the receiver
        // stops a second unregister.
        val context = context ?: return
        unreadCountReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        unreadCountReceiver = null
    }
}
