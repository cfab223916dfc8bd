/*
 * Pairs callbacks for messages received from the game with the messages the host sends; by
 * default, a transmitter toggles sound when the game is ready.
 */
package com.bralevo.unified.html.igt

import com.bralevo.unified.html.BaseTransmitter

interface IGTProtocol {

    interface Receiver {
        fun wagerStarted()
        fun wagerComplete()
        fun insufficientFunds()
        fun audioEnabled(isEnabled: Boolean)
        fun closeGame()
        fun gameInit()
    }

    interface Transmitter : BaseTransmitter {
        override fun onGameReady() = toggleSound()

        override fun balanceUpdated(value: Long)

        fun toggleSound()
    }
}
