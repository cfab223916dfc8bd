package com.bralevo.middle.gameadvisor

import com.bralevo.middle.model.gameadvisor.GameAdvisorData
import rx.Single

/**
 * The casino's game advisor for a game: whether it has similar games, and its tabs.
 */
interface GameAdvisorManager {
    fun hasGameAdvisorData(gameId: String): Single<Boolean>
    fun getGameAdvisorData(gameId: String, canUseCache: Boolean): Single<GameAdvisorData>
    fun removeFromCache(gameId: String?)
}
