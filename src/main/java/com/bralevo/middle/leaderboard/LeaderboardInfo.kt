package com.bralevo.middle.leaderboard

import com.google.gson.annotations.SerializedName

/**
 * A leaderboard of the licensee's leaderboards feed: the games it runs on, its start and end
 * (server time, ms) and whether the player has joined it.
 */
class LeaderboardInfo(
    @SerializedName("id") val id: String = "",
    @SerializedName("game_ids") val gameIds: List<String> = emptyList(),
    @SerializedName("start_time") val startTime: Long = 0L,
    @SerializedName("end_time") val endTime: Long = 0L,
    @SerializedName("joined") val joined: Boolean = false
) {
    enum class Status { NOT_STARTED, ACTIVE, FINISHED }

    /**
     * The server's time now, as the helper last set it.
     */
    @Transient
    internal var serverTime: Long = 0L

    /**
     * Negative once the leaderboard has started. With serverTime still 0, this equals startTime.
     */
    val millisecondsTillLeaderboardStart: Long
        get() = startTime - serverTime

    val status: Status
        get() = when {
            // The start is inclusive and the end exclusive. At serverTime equal to endTime, the
            // status is FINISHED.
            serverTime < startTime -> Status.NOT_STARTED
            serverTime < endTime -> Status.ACTIVE
            else -> Status.FINISHED
        }
}
