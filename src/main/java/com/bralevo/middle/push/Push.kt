package com.bralevo.middle.push

import android.content.Context
import io.reactivex.Completable

/**
 * Push notifications: the device registered with the push services of the licensee.
 */
interface Push {
    /**
     * Registration happens when the Completable is subscribed, not when this is called.
     */
    fun register(context: Context): Completable
}
