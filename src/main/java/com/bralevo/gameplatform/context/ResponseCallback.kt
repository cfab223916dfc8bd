package com.bralevo.gameplatform.context

/**
 * Receives the platform requests of one name that a game sends.
 */
interface ResponseCallback {
    /**
     * Gets only the request's name, not its other JSON fields.
     */
    fun onEvent(message: String)
}
