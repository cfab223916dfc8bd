/*
 * The contract between the game advisor screen and its presenter. The presenter pushes game lists
 * to the View, and the Navigator adds a direct exit to the lobby on top of the common navigation.
 */
package com.bralevo.unified.gameadvisor

import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.common.PresenterWithGameItem
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.ui.IView

interface GameAdvisorContract {
    interface View : IView {
        fun showGames(games: List<LobbyGameInfo>)
    }

    interface Navigator : ICommonNavigator {
        /**
         * Leaves the advisor for the lobby without choosing a game.
         */
        fun goToLobby()
    }

    interface Presenter : PresenterWithGameItem
}
