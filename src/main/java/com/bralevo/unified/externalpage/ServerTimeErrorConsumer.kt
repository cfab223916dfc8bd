package com.bralevo.unified.externalpage

import io.reactivex.functions.Consumer

/**
 * The server time could not be had: the page gets none.
 */
class ServerTimeErrorConsumer(private val view: ExternalPageContract.View) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // The error itself is dropped; the page still gets an answer, as null.
        view.sendServerTime(null)
    }
}
