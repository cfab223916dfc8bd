package com.bralevo.middle.leaderboards
// SCAFFOLD
class LeaderboardHelper(a: Any?) : com.bralevo.middle.leaderboard.ILeaderboardHelper by com.bralevo.scaffold.scaffold()
