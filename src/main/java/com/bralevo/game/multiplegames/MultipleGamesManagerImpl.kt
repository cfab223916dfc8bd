/*
 * Keeps the multi-game session flag and picks the games that can join the session. The pick takes
 * recently played games first, then the lobby's other games without repeats, and keeps only HTML
 * games the player's mode allows.
 */
package com.bralevo.game.multiplegames

import android.content.Context

import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.recentlyplayed.RecentlyPlayed
import com.bralevo.unified.commons.game.multiple.MultipleGamesManager
import com.bralevo.unified.commons.game.user.UserGameService
import com.bralevo.unified.commons.model.LobbyGameInfo

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Games played side by side: the session's state, and the HTML games that can join it (the
 * recently played ones first), in the mode the player is in.
 */
class MultipleGamesManagerImpl(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val gamesRepository: GamesRepository,
    private val recentlyPlayed: RecentlyPlayed,
    private val userGameService: UserGameService
) : MultipleGamesManager {

    /**
     * Starts as false, and late subscribers get the current value at once.
     */
    private val multiGameStarted = BehaviorSubject.create(false)

    override val isMultiGameStarted: Observable<Boolean>
        get() = multiGameStarted.asObservable()

    override fun setMultiGameStarted(isStarted: Boolean) {
        multiGameStarted.onNext(isStarted)
    }

    /**
     * Example: recent [A (engine 3), B (engine 4)] and lobby [B, C (engine 3)] give [A, C]. B is
     * dropped by its engine and not repeated.
     */
    override fun getAvailableGames(): List<LobbyGameInfo> {
        val recent = recentlyPlayed.recentlyPlayedList
        val others = gamesRepository.getLobbyGames().filterNot { game -> recent.any { it.id == game.id } }
        // In fun mode, games whose fun mode is disabled are left out; real mode keeps them.
        return (recent + others).filter { it.engineType == HTML_ENGINE && (userGameService.isRealMode || !it.isFunModeDisabled) }
    }

    companion object {
        private const val HTML_ENGINE = 3
    }
}
