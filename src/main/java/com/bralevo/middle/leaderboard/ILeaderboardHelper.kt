package com.bralevo.middle.leaderboard

/**
 * The lobby's leaderboards as the games reach them.
 */
interface ILeaderboardHelper
