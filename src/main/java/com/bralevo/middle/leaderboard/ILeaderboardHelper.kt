package com.bralevo.middle.leaderboard

/**
 * The lobby's leaderboards as the games and the external pages reach them.
 */
interface ILeaderboardHelper {
    fun isFeatureEnabled(): Boolean

    fun subscribeToLeaderboardNumberChanges()

    /**
     * The leaderboards running or to come for the game.
     */
    fun getLeaderboardsByGameId(gameId: String): List<LeaderboardInfo>

    companion object {
        /**
         * The URL id of the leaderboards' discovery page.
         */
        const val discoveryCode = "leaderboards"
    }
}
