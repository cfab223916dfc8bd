/*
 * Fetches game advisor tabs for a game from the UMS service, prunes tabs that have nothing to
 * show, and hands the result back as an RxJava 1 Single bridged from RxJava 2 and observed on the
 * Android main thread. When canUseCache is true, getGameAdvisorData reads cacheMap first.
 * hasGameAdvisorData builds on a fresh fetch: it is gated by the licensee setting, then searches
 * the pruned tree for a "similarGames" tab that lists a game known to gamesRepository.
 */
package com.bralevo.middle.gameadvisor

import android.text.TextUtils

import com.bralevo.middle.data.Repository
import com.bralevo.middle.data.games.GamesRepository
import com.bralevo.middle.model.gameadvisor.GameAdvisorData
import com.bralevo.middle.ums.UmsService
import com.bralevo.unified.commons.utils.rx.RxBridge

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Callable

import rx.Single

class GameAdvisorManagerImpl
constructor(private val repository: Repository, private val gamesRepository: GamesRepository, private val umsService: UmsService) : GameAdvisorManager {

    // Keyed by game id. It is read only when canUseCache is true and cleared per game by
    // removeFromCache.
    private val cacheMap = Collections.synchronizedMap(HashMap<String, GameAdvisorData>())

    // The server's tabs with the empty ones hidden.
    private val gapToGADataMapper = io.reactivex.functions.Function<GameAdvisorData, GameAdvisorData> { hideEmptyTabs(it) }

    override fun hasGameAdvisorData(gameId: String): Single<Boolean> {
        // Deferred so the licensee setting is read at each subscription rather than when the
        // Single is built.
        val single = io.reactivex.Single.defer {
            if (!repository.licenseeSettings.gameAdviser.isEnabled) {
                return@defer io.reactivex.Single.just(false)
            }
            // Always bypasses the cache, and any fetch or mapping error becomes false rather than
            // an error.
            RxBridge.create(getGameAdvisorData(gameId, false)).map { gameAdvisorData -> haveSimilar(gameAdvisorData.tabList) }.onErrorReturn { false }
        }
        return RxBridge.create(single)
    }

    // Nested tabs are checked before the tab's own id. The id test is a case-sensitive substring
    // match, so a child "top_similarGames" listing one known game makes the whole tree return
    // true.
    private fun haveSimilar(tabs: MutableList<GameAdvisorData.Tab>?): Boolean {
        if (tabs?.isNotEmpty() == true) {
            for (tab in tabs) {
                if (haveSimilar(tab.tabList)) {
                    return true
                } else if (tab.id.contains("similarGames") && hasAnyGameFromList(tab.gameList)) {
                    return true
                }
            }
        }
        return false
    }

    private fun hasAnyGameFromList(gameList: List<GameAdvisorData.Game>): Boolean {
        for (game in gameList) {
            if (gamesRepository.getGame(game.id) != null) {
                return true
            }
        }
        return false
    }

    override fun getGameAdvisorData(gameId: String, canUseCache: Boolean): Single<GameAdvisorData> {
        val single = io.reactivex.Single.defer(Callable {
            if (canUseCache && cacheMap.containsKey(gameId)) {
                io.reactivex.Single.just(cacheMap.getValue(gameId))
            } else {
                umsService.getGameAdvisorData(gameId).map(gapToGADataMapper)
            }
        }).observeOn(AndroidSchedulers.mainThread())
        return RxBridge.create(single)
    }

    override fun removeFromCache(gameId: String?) {
        cacheMap.remove(gameId)
    }

    private fun hideEmptyTabs(gameAdvisorData: GameAdvisorData): GameAdvisorData {
        return GameAdvisorData(hideEmptyTabsFromList(gameAdvisorData.tabList))
    }

    // If a tab passes filterTab, it stays when it has games or surviving children. Otherwise it
    // stays only through surviving children, and its gameList is carried over unchanged. A tab
    // with no games and only empty children is dropped.
    private fun hideEmptyTabsFromList(tabList: MutableList<GameAdvisorData.Tab>?): MutableList<GameAdvisorData.Tab> {
        val newTabList = ArrayList<GameAdvisorData.Tab>()

        if (tabList?.isNotEmpty() == true) {
            for (tab in tabList) {
                val filteredTabList = hideEmptyTabsFromList(tab.tabList)
                if (filterTab(tab)) {
                    if (tab.gameList.isNotEmpty() || filteredTabList.isNotEmpty()) {
                        newTabList.add(GameAdvisorData.Tab(tab.id, tab.name, tab.url, tab.gameList, filteredTabList))
                    }
                } else if (filteredTabList.isNotEmpty()) {
                    newTabList.add(GameAdvisorData.Tab(tab.id, tab.name, tab.url, tab.gameList, filteredTabList))
                }
            }
        }
        return newTabList
    }

    private fun filterTab(tab: GameAdvisorData.Tab): Boolean {
        val simplifiedCategory = repository.licenseeSettings.gameAdviser.simplifiedCategory
        // An empty simplifiedCategory passes every tab. Otherwise the id must equal it ignoring
        // case.
        return TextUtils.isEmpty(simplifiedCategory) || simplifiedCategory.equals(tab.id, true)
    }
}
