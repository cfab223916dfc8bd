package com.bralevo.gameplatform.component

/**
 * The game core's entry for debug cheats, sent with the game's next request.
 */
interface CoreManager {
    /**
     * Gets the text as typed; CheatsView sends only non-empty text while connected.
     */
    fun sendCheat(cheat: String)
}
