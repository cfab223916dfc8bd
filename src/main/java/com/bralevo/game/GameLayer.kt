package com.bralevo.game

import android.app.Activity
import com.bralevo.unified.commons.game.LaunchGameParams

/**
 * The app's game layer: it launches the lobby's games and knows which one is on screen.
 */
interface GameLayer {
    val gameManagement: GameManagement

    fun startGame(activity: Activity, launchGameParams: LaunchGameParams)

    fun isGameInForeground(gameCode: String): Boolean
}
