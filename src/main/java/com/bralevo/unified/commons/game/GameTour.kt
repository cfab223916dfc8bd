package com.bralevo.unified.commons.game

import android.app.Activity

/**
 * Runs game tours: a guided series of games the lobby offers.
 */
interface GameTour {
    fun startGameTour(activity: Activity, gameTour: GameTourModel)
}
