package com.bralevo.unified.html

import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.html.game.HtmlMessageView

/**
 * Combines instance of an object that can send and receive messages. Typically out and in sides. 
 * Depending on game integration type uses the matching transmitter.
 *
 * @property sender message sender
 * @property handler message handler
 * @param view receiving end
 * @param gameWrapper game wrapper
 * @param integrationType game integrationType 
 * @param jsExecutor js function executor
 */
class MessageManager(view: HtmlMessageView, gameWrapper: GameWrapper, val integrationType: GameInfo.IntegrationType?, jsExecutor: (String) -> Unit) {
    
    /**
     * Both are built in init with this manager passed in, so they can reach each other through it.
     */
    val sender: MessageSender
    val handler: MessageHandler 
    
    init {
        sender = MessageSender(jsExecutor, gameWrapper.lobby, this)
        handler = MessageHandler(view, gameWrapper, this)
    }

    /**
     * Looks up the transmitter by integration type; a type without a registered transmitter gives
     * null, and each caller then does nothing.
     */
    private fun getTransmitter() = when (integrationType) {
        else -> sender.transmitters.get(integrationType)
    }

    fun closeGameRequest() {
        // Always goes through the UCIP transmitter, whatever the integration type.
        sender.ucipTransmitter.closeGameRequest()
    }

    fun onGameReady() {
        getTransmitter()?.let { it.onGameReady() }
    }

    fun balanceUpdated(newBalance: Long) {
        getTransmitter()?.let { it.balanceUpdated(newBalance) }
    }

    fun onResume() {
        getTransmitter()?.let { it.onResumeGame() }
    }

    fun onPause() {
        getTransmitter()?.let { it.onPauseGame() }
    }

    fun onMessageShown(isShown: Boolean) {
        // A shown message pauses the game and dismissing it resumes, the same as onPause and
        // onResume.
        if (isShown) {
            getTransmitter()?.let { it.onPauseGame() }
        } else {
            getTransmitter()?.let { it.onResumeGame() }
        }
    }

    fun stopAutoplay() {
        getTransmitter()?.let { it.stopAutoPlay() }
    }

    fun isCloseRequestNeeded(): Boolean {
        // A close request is needed only for UCIP games whose initialization has run and which
        // have not closed yet.
        return (integrationType == GameInfo.IntegrationType.UCIP && handler.isUCIPRunning)
    }
}
