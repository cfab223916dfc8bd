/*
 * Describes the host around running games. Games are addressed by an integer slot, and the host is
 * told when one loads or turns busy, or is asked to finish one. It also offers navigation to the
 * lobby, login, suite pages and game advisor.
 */
package com.bralevo.unified.commons.game

import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.unified.commons.GamesLobbyInterface

interface GameWrapper {

    /**
     * A var, so the lobby can be replaced after construction.
     */
    var lobby: GamesLobbyInterface

    fun getNumberOfOpenedGames(): Int

    fun finishGame(slot: Int)

    fun onGameLoaded(slot: Int)

    fun onGameStateChanged(slot: Int, busy: Boolean)

    fun onChangeLeftRightHand(isLeftHandMode: Boolean)

    fun switchFromFunToReal()

    fun canShowRegulationClock(elapsedTimeShow: Boolean): Boolean

    fun timerShouldTick(gameLaunchMode: GameLaunchMode): Boolean

    fun onAutoPlayStarted()

    fun onAutoPlayStopped()

    fun launchGame(uri: LaunchGameParams)

    fun openGameAdvisor(currentGame: String, needShowGameSelector: Boolean)

    fun goToLobby()

    fun goToLobbyMainScreen()

    fun showSuitePage(provider: String, suitePage: String)

    fun showLogin()
}
