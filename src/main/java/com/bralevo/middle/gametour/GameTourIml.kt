package com.bralevo.middle.gametour

import android.app.Activity
import com.bralevo.game.GameLayer
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.userservice.UserService
import com.bralevo.unified.commons.game.GameTour
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.LaunchGameParams

/**
 * Starts a game tour with its first game, in real money when the player is logged in; the game
 * keeps the tour in its launch parameters.
 */
class GameTourIml(
    private val gameLayer: GameLayer,
    private val lobbyRepository: LobbyRepository,
    private val userService: UserService
) : GameTour {

    override fun startGameTour(activity: Activity, gameTour: GameTourModel) {
        // The tour starts with its first game that the lobby knows. If no game is known or the
        // list is empty, nothing starts.
        val gameId = gameTour.gameIds.firstOrNull { lobbyRepository.getLobbyGame(it) != null } ?: return
        // A logged-out player gets isRealMode false.
        gameLayer.startGame(
            activity,
            LaunchGameParams(gameId, isRealMode = userService.userState.isLoggedIn, gameTour = gameTour)
        )
    }
}
