/*
 * A Throwable consumer that discards every error it is given, unlogged.
 */
package com.bralevo.unified.debug

import io.reactivex.functions.Consumer

internal object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // NoOp
    }
}
