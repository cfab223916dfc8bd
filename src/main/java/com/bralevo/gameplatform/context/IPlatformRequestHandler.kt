package com.bralevo.gameplatform.context

/**
 * Dispatches the platform requests a game sends ("SpinAnimationStopped", ...) to the callbacks
 * added for their name.
 */
interface IPlatformRequestHandler {
    fun addHandler(requestName: String, callback: ResponseCallback)

    /**
     * Removes one registration, so a callback added twice needs two removals.
     */
    fun removeHandler(requestName: String, callback: ResponseCallback)
}
