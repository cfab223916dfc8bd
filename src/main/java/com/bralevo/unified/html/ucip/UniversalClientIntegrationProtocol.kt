/*
 * Defines the UCIP bridge contract. Receiver holds callbacks for events and commands that arrive
 * from the game, and Transmitter holds the calls that send messages back. Transmitter also
 * supplies BaseTransmitter's pause, resume and stop-autoplay hooks by routing them to UCIP sends.
 * Implementers then only write the UCIP-specific methods.
 */
package com.bralevo.unified.html.ucip

import com.bralevo.unified.html.BaseTransmitter

interface UniversalClientIntegrationProtocol {

    interface Receiver {

        fun gameChangeNotification(gameCode: String, options: Map<String, String>?)

        /**
         * The request's version and feature list match the parameters of Transmitter's
         * initializationResponse.
         */
        fun initializationRequest(version: String, features: List<String>)

        fun balanceUpdateNotification()

        fun soundUpdateNotification(isMute: Boolean)

        fun loadingStartNotification()

        fun loadingEndNotification()

        fun loadingProgressNotification(progress: Int)

        fun gameReadyNotification()

        fun errorNotification()

        fun bettingPeriodStartNotification()

        fun bettingPeriodEndNotification()

        fun onGameRound(isRunning: Boolean)

        fun autoPlayStartNotification()

        fun autoPlayEndNotification()

        fun betUpdateNotification()

        fun customActionCommand()

        fun closeGameCommand()

        fun pauseNotification(pause: Boolean)

        fun closeGameResponse()

        fun closeGameErrorResponse()

        fun switchGameCommand(gameCode: String, options: Map<String, String>?)

        fun openPageCommand(pageId: String, url: String)

        fun openSuitePage(suite: String, subpage: String)

        fun uiStateNotification(isBusy: Boolean)

        fun playForRealCommand()
    }

    interface Transmitter : BaseTransmitter {

        /**
         * Pausing is sent to the game as visibility false, and resuming, below, as visibility
         * true.
         */
        override fun onPauseGame() {
            visibilityChangeNotification(false)
        }

        override fun onResumeGame() {
            visibilityChangeNotification(true)
        }

        /**
         * Stopping autoplay maps to an interrupt-gameplay command, so the shared stop entry point
         * also works for this bridge.
         */
        override fun stopAutoPlay() {
            interruptGamePlayCommand()
        }

        fun visibilityChangeNotification(isVisible: Boolean)

        fun initializationResponse(version: String, features: List<String>)

        /**
         * The received sound callback gets only a mute flag, but this outgoing notification also
         * carries a volume.
         */
        fun soundUpdateNotification(volume: Int, isMute: Boolean)

        fun interruptGamePlayCommand()

        fun refreshBalanceCommand()

        fun closeGameRequest()
    }
}
