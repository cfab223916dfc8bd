/*
 * Shows a list of lobby games on the view while the screen is resumed, and redraws the list only
 * when the set of game ids differs from the previous emission. An empty list always shows the
 * no-games view. onResume clears the stored ids and subscribes to the abstract source, and onPause
 * unsubscribes, so onPause must follow an onResume. Each emission first updates gamesWasChanged
 * and then calls showGames, which reads that flag.
 */
package com.bralevo.unified.games

import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.common.BasePresenterWithGameItem
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import io.reactivex.Observable
import rx.Subscription

abstract class GamesWithExplanationPresenter(
    view: GamesWithExplanationContract.View,
    navigator: GamesWithExplanationContract.Navigator?,
    middleLayer: MiddleLayer,
    source: String
) :
    BasePresenterWithGameItem<GamesWithExplanationContract.View, GamesWithExplanationContract.Navigator>(
        view,
        navigator,
        middleLayer,
        source
    ),
    GamesWithExplanationContract.Presenter {
    override var isActive: Boolean = false
    abstract val source: Observable<List<LobbyGameInfo>>

    private var gamesSubscription: Subscription? = null
    private var gamesWasChanged: Boolean = false

    private val gamesListCopy: MutableList<String> = arrayListOf()

    override fun onResume() {
        super.onResume()
        // With the stored ids cleared, the first non-empty emission after resuming differs in size
        // from the copy and is always treated as changed.
        refreshChangeGameWasChangedState()
        gamesSubscription =
            RxBridge.create(source).subscribe {
                // This must run before showGames, which decides whether to redraw from this flag.
                gamesWasChanged = isGamesWasChanged(it)
                showGames(it)
            }
    }

    private fun isGamesWasChanged(newList: List<LobbyGameInfo>): Boolean {
        // While the screen is inactive every update counts as a change
        var wasChanged = !isActive
        // The check ignores order: with isActive true, copy [a, b] and new list [b, a] give false,
        // while [a, c] gives true because c is not in the copy.
        if (gamesListCopy.size == newList.size) {
            for (game in newList) {
                if (!gamesListCopy.contains(game.id)) {
                    wasChanged = true
                }
            }
        } else {
            wasChanged = true
        }
        // The copy is replaced on every call, so the next emission is compared with this one.
        gamesListCopy.clear()
        gamesListCopy.addAll(newList.map { it.id })
        return wasChanged
    }


    private fun refreshChangeGameWasChangedState() {
        gamesWasChanged = false
        gamesListCopy.clear()
    }



    override fun onPause() {
        super.onPause()
        gamesSubscription!!.unsubscribe()
    }

    override fun headerClicked() {
        view.scrollContentUp()
    }

    private fun showGames(games: List<LobbyGameInfo>) {
        if (games.isEmpty())
            view.showNoGamesView()
        else
            if (gamesWasChanged)
                view.showGames(games)
    }
}
