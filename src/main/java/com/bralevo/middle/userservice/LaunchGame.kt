/*
 * Carries the game to launch after login, with optional analytics parameters and tour.
 */
package com.bralevo.middle.userservice

import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.model.GameInfo

data class LaunchGame(
        val gameInfo: GameInfo,
        val analyticParams: Map<String, String>?,
        val gameTour: GameTourModel?
) : AfterLoginAction()
