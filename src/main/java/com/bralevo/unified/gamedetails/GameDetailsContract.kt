/*
 * Declares the three roles of the game details screen. The View is driven by the presenter through
 * install states and game facts. The Navigator only inherits the common navigation calls. The
 * Presenter extends the header presenter with play, download and favourite actions. Taps go to the
 * Presenter, which calls back into the View or sends play requests out through the Navigator.
 */
package com.bralevo.unified.gamedetails

import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.ui.IView

interface GameDetailsContract {

    /**
     * The game's install state picks the buttons: download (idle, installing, paused with its
     * progress) or play for real and for fun (installed).
     */
    interface View : IView {
        fun switchToIdleView()
        fun switchToDeletingView()
        fun switchToInstallingView()
        fun showProgress(progress: Int)
        fun switchToPausedView(progress: Int)
        /**
         * The flag tells whether a demo button is offered; the presenter asks the game layer
         * separately for logged-out and logged-in players.
         */
        fun switchToInstalledLoggedOutView(showDemoButton: Boolean)
        fun switchToInstalledLoggedInView(supportedDemoButton: Boolean)
        fun scrollContentUp()
        fun showGameJackpot(jackpot: String?)
        fun showGameLines(lines: String?)
        fun showGameBetPerLine(betPerLine: String?)
        /**
         * False when the content filter rejects the game.
         */
        fun setGameIsAvailable(isAvailable: Boolean)
        fun showDownloadingError()
    }

    interface Navigator : ICommonNavigator

    interface Presenter : HeaderContract.Presenter {
        fun onPlayForFunClicked(gameInfo: LobbyGameInfo, view: IGameItemView?)
        fun onPlayForRealClicked(gameInfo: LobbyGameInfo, view: IGameItemView?)
        fun downloadGame(gameInfo: LobbyGameInfo)
        fun onFavoriteClicked(gameInfo: LobbyGameInfo, isFavorite: Boolean)
    }
}
