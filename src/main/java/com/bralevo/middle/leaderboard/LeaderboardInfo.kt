package com.bralevo.middle.leaderboard

/**
 * A leaderboard of a game as the in-game menu offers it: whether the player has joined it, its
 * status and, before it starts, the time left until it does.
 */
class LeaderboardInfo(val joined: Boolean, val status: Status, val millisecondsTillLeaderboardStart: Long) {

    enum class Status {
        NOT_STARTED,
        ACTIVE
    }
}
