package com.bralevo.unified.html

/**
 * Every method has an empty default body, so an integration's transmitter overrides only the
 * events its protocol supports and ignores the rest.
 */
interface BaseTransmitter {

    /**
     * Game was paused.
     */
    fun onPauseGame() {

    }

    /**
     * Game was resumed.
     */
    fun onResumeGame() {

    }

    /**
     * Game is ready to play.
     */
    fun onGameReady() {

    }

    /**
     * Updates current balance of a player.
     */
    fun balanceUpdated(value: Long) {
        
    }

    /** 
     * Stops autoplay in the game.
     */
    fun stopAutoPlay() {
        
    }
}
