/*
 * Logs each Throwable it receives through Logger.e; Alert uses it as its Rx error handler.
 */
package com.bralevo.unified.dialogs.alert

import com.bralevo.unified.utils.Logger

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.e(error)
    }
}
