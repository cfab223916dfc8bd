package com.bralevo.middle.userservice.game

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.userservice.BrokenGames
import com.bralevo.middle.userservice.BrokenGamesInfo
import com.bralevo.middle.userservice.NoBrokenGames
import com.bralevo.unified.commons.GamePreferences
import com.bralevo.unified.commons.game.user.UserGameService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * A game keeps its window session id in the game preferences while it runs and drops it when it
 * closes, so the ids still there when the window sessions are ended belong to games left
 * unfinished: those are the broken games.
 */
class UserGameServiceImpl(
    private val middleLayer: IMiddleLayer,
    private val gamePreferences: GamePreferences
) : UserGameService {

    /**
     * Starts in real mode, and isRealMode falls back to true the same way.
     */
    private val gameModeSubject = BehaviorSubject.createDefault(true)
    private var brokenGameIds: List<String> = emptyList()

    override var isRealMode: Boolean
        get() = gameModeSubject.value ?: true
        set(value) = gameModeSubject.onNext(value)

    /**
     * Setting the same mode twice emits once.
     */
    override fun gameModeObservable(): Observable<Boolean> = gameModeSubject.distinctUntilChanged()

    override fun getBrokenGames(refresh: Boolean): Single<BrokenGamesInfo> = Single.fromCallable {
        // Without refresh, the ids from the last collection are reported.
        if (refresh) {
            collectBrokenGames()
        }
        if (brokenGameIds.isEmpty()) NoBrokenGames else BrokenGames(brokenGameIds)
    }

    override fun getFilteredBrokenGames(brokenGamesInfo: BrokenGamesInfo): BrokenGamesInfo {
        if (brokenGamesInfo !is BrokenGames) return brokenGamesInfo
        // Drops codes the games repository doesn't know; when none are left, NoBrokenGames is
        // returned.
        val games = brokenGamesInfo.games.filter { middleLayer.gamesRepository.getGame(it) != null }
        return if (games.isEmpty()) NoBrokenGames else BrokenGames(games)
    }

    override fun killAllWindowSessions() {
        // Collected before the ids are removed, since afterwards the open sessions are gone.
        collectBrokenGames()
        gamePreferences.removeWindowSessionIds()
    }

    private fun collectBrokenGames() {
        val open = gamePreferences.getWindowSessionIds()?.keys?.filterNotNull().orEmpty()
        // When no ids are stored, the list collected earlier stays in place.
        if (open.isNotEmpty()) {
            brokenGameIds = open
        }
    }
}
