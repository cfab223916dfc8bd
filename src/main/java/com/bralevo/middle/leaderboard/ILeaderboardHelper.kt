package com.bralevo.middle.leaderboard

/**
 * The lobby's leaderboards as the games and the external pages reach them.
 */
interface ILeaderboardHelper {
    fun isFeatureEnabled(): Boolean

    fun subscribeToLeaderboardNumberChanges()

    companion object {
        /**
         * The URL id of the leaderboards' discovery page.
         */
        const val discoveryCode = "leaderboards"
    }
}
