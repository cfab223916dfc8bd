/*
 * Declares both sides of the SG bridge: Receiver has one callback for each type SGMapper can
 * parse, and Transmitter adds only stopAutoPlay.
 */
package com.bralevo.unified.html.scientificgames

import com.bralevo.unified.html.BaseTransmitter

interface ScientificGamesProtocol {

    interface Receiver {

        fun gameRevealed()

        fun gameAnimationStart()

        fun gameAnimationComplete()

        fun redirect(url: String?)

        fun reload(url: String?)
    }

    interface Transmitter : BaseTransmitter {

        override fun stopAutoPlay()
    }

}
