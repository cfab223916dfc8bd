/*
 * Groups the view, presenter and navigator interfaces for a games screen. The view either lists
 * games or shows an empty state, and can scroll back up.
 */
package com.bralevo.unified.games

import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.common.PresenterWithGameItem
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.ui.IView

interface GamesWithExplanationContract {

    interface View : IView {

        fun showGames(games: List<LobbyGameInfo>)

        fun showNoGamesView()

        fun scrollContentUp()

    }

    interface Presenter : PresenterWithGameItem {

        var isActive: Boolean

    }

    interface Navigator : ICommonNavigator
}
