/*
 * Declares both sides of the NetEnt exchange. Receiver has one callback per incoming event, and
 * Transmitter re-declares four BaseTransmitter commands.
 */
package com.bralevo.unified.html.netent

import com.bralevo.unified.html.BaseTransmitter

interface NetEntProtocol {

    interface Receiver {
        fun gameReady()
        fun gameRoundStarted()
        fun gameRoundEnded()
        fun autoplayStarted()
        fun autoplayStopped()
        fun goToLobby()
        fun audioToggle(soundEnabled: Boolean)
        fun gameError()
    }

    interface Transmitter : BaseTransmitter {
        override fun onGameReady()
        override fun stopAutoPlay()
        override fun onPauseGame()
        override fun onResumeGame()
    }
}
