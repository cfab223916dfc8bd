/*
 * Contract for offering the next and previous game next to the current lobby game, kept up to date
 * by game start, close and switch events.
 */
package com.bralevo.game

import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import rx.Observable

interface GameSwitcher {
    var currentGameInfo: LobbyGameInfo?

    fun getNext(): Observable<LobbyGameInfo?>

    fun getPrevious(): Observable<LobbyGameInfo?>

    fun onGameStart(gameInfo: GameInfo)

    fun onGameClose(gameId: String)

    fun onGameSwitch(gameInfo: GameInfo)
}
