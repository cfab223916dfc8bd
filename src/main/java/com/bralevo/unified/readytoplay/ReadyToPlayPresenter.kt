/*
 * Presenter for ready-to-play games. It only replaces where the game list comes from, and
 * GamesWithExplanationPresenter supplies everything else.
 */
package com.bralevo.unified.readytoplay

import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.games.GamesWithExplanationContract
import com.bralevo.unified.games.GamesWithExplanationPresenter
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ReadyToPlayPresenter(view: GamesWithExplanationContract.View,
                           navigator: GamesWithExplanationContract.Navigator?,
                           middleLayer: MiddleLayer,
                           source: String)
    : GamesWithExplanationPresenter(view, navigator, middleLayer, source) {

    /**
     * combineLatest emits nothing until both sources have emitted once. The favorites value is
     * thrown away, so a favorites change re-emits the list read at the latest game-state event.
     * Every access to this getter builds a new Observable.
     */
    override val source: Observable<List<LobbyGameInfo>> get() {
        // Re-emits the ready-to-play games whenever the game state or the favorites change
        return Observable.combineLatest(arrayOf<ObservableSource<*>>(
                middleLayer.gameLayer.gameStateObservable.map { s -> middleLayer.gameManagement.readyToPlayGames },
                middleLayer.gameLayer.favorites),
                Function<Array<Any>, List<LobbyGameInfo>> { it[0] as List<LobbyGameInfo> })
    }
}
