package com.bralevo.unified.commons.game.user

import com.bralevo.middle.userservice.BrokenGamesInfo
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The player's games on the casino: real or fun mode, and the games left unfinished.
 */
interface UserGameService {

    /**
     * True in real-money mode, false in fun mode.
     */
    var isRealMode: Boolean

    /**
     * Emits the game mode as it changes; true is real mode, as in isRealMode.
     */
    fun gameModeObservable(): Observable<Boolean>

    /**
     * The games left unfinished; refresh asks again instead of giving the last answer.
     */
    fun getBrokenGames(refresh: Boolean = false): Single<BrokenGamesInfo>

    /**
     * Only the broken games that the lobby has.
     */
    fun getFilteredBrokenGames(brokenGamesInfo: BrokenGamesInfo): BrokenGamesInfo

    /**
     * Ends the window sessions the games left open.
     */
    fun killAllWindowSessions()
}
