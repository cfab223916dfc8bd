package com.bralevo.unified.html.evolution

import com.bralevo.unified.html.BaseTransmitter

@Suppress("UnnecessaryInterfaceMethod")
interface EvolutionProtocol {
    /**
     * Callbacks that run when a mapped message executes.
     */
    interface Receiver {
        fun applicationReady()     // The application has fully loaded, and is ready to be interacted with.
        /**
         * Also called for session-invalid messages, since both map to EvoUnload.
         */
        fun applicationUnload()
        fun showDeposit()          // The application requests a deposit.
        fun showResponsibleGaming()// used to show responsible gaming modals
        /**
         * Fed by game-lifecycle messages; interruptAllowed defaults to true when absent.
         */
        fun showBusy(interruptAllowed: Boolean)// used to show busy modal for important actions.
    }

    interface Transmitter : BaseTransmitter {
        /**
         * Sends EvoSubscribe, which asks only for game-lifecycle events.
         */
        fun subscribe() // Used to subscribe to messages
        override fun stopAutoPlay() // Used to stop the game's auto play mode.
    }
}
