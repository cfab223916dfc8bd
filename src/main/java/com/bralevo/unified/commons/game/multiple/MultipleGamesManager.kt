package com.bralevo.unified.commons.game.multiple

import com.bralevo.unified.commons.model.LobbyGameInfo

import rx.Observable

/**
 * The games played side by side: whether such a session runs, and the games that can join it.
 */
interface MultipleGamesManager {
    val isMultiGameStarted: Observable<Boolean>

    fun setMultiGameStarted(isStarted: Boolean)

    fun getAvailableGames(): List<LobbyGameInfo>
}
