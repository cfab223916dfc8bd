package com.bralevo.middle.push

import android.content.Context
import com.bralevo.middle.Lobby
import com.bralevo.middle.sdk.localytics.LocalyticsWrapper
import io.reactivex.Completable

/**
 * Registers the device with the push SDKs that deliver the lobby's notifications.
 */
class PushImpl(private val lobby: Lobby) : Push {

    override fun register(context: Context): Completable = Completable.fromAction {
        LocalyticsWrapper.registerPush()
    }
}
