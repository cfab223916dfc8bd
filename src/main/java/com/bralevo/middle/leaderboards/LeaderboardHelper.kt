/*
 * Keeps the player's leaderboards in a volatile list that one login-event subscription fills. A
 * login loads the feed on an IO thread, and a logout empties the list. The subscription is made
 * only while the feature is enabled. Lookups by game stamp each matched leaderboard with the
 * server time, from which its status and countdown are derived.
 */
package com.bralevo.middle.leaderboards

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.leaderboard.ILeaderboardHelper
import com.bralevo.middle.leaderboard.LeaderboardInfo
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.utils.Logger
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The player's leaderboards: with the feature on, the leaderboards feed (URL id
 * "leaderboards_feed") is read at each login and dropped at logout.
 */
class LeaderboardHelper(private val middleLayer: IMiddleLayer) : ILeaderboardHelper {

    private val client = OkHttpClient()
    /**
     * Non-null once subscribed, which makes later calls do nothing.
     */
    private var subscription: Disposable? = null

    /**
     * Written on the subscription's thread and read by getLeaderboardsByGameId on any thread.
     */
    @Volatile
    private var leaderboards: List<LeaderboardInfo> = emptyList()

    override fun isFeatureEnabled() = middleLayer.repository.licenseeSettings.leaderBoards.isEnabled

    override fun subscribeToLeaderboardNumberChanges() {
        if (!isFeatureEnabled() || subscription != null) return
        // switchMapSingle drops a load still running when the next login or logout comes, so an
        // older answer cannot replace a newer state.
        subscription = middleLayer.userService.loginEventObservable
            .filter { it.loginState == LoginState.LoggedIn || it.loginState == LoginState.LoggedOut }
            .switchMapSingle { event ->
                if (event.loginState == LoginState.LoggedIn) loadLeaderboards() else Single.just(emptyList())
            }
            .subscribe({ leaderboards = it }, { Logger.e(TAG, "leaderboards", it) })
    }

    fun getLeaderboardsByGameId(gameId: String): List<LeaderboardInfo> {
        // With a local clock of 1000000 ms and an offset of -5000, serverTime is 995000.
        val serverTime = System.currentTimeMillis() + middleLayer.umsService.serverTimeOffsetValue.offsetFromCurrentTimezone
        // onEach stamps the shared objects held in leaderboards, so each lookup overwrites
        // serverTime for every holder of them.
        return leaderboards.filter { gameId in it.gameIds }.onEach { it.serverTime = serverTime }
    }

    private fun loadLeaderboards(): Single<List<LeaderboardInfo>> =
        middleLayer.getUrls.getUrl(FEED_URL_ID)
            .observeOn(Schedulers.io())
            .map { url ->
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    Gson().fromJson(response.body()!!.string(), Array<LeaderboardInfo>::class.java).toList()
                }
            }
            .onErrorReturn {
                // Any failure (the URL, the call, a null body or bad JSON) is logged here.
                Logger.e(TAG, "leaderboards feed", it)
                // Returning an empty list instead of an error keeps the login subscription alive
                // for the next event.
                emptyList()
            }

    companion object {
        private const val TAG = "Leaderboards"
        const val FEED_URL_ID = "leaderboards_feed"
    }
}
