/*
 * Turns tile events from a games grid into game launches, downloads and favourite changes.
 * Launches and details go through the navigator, which may be null, and are then skipped.
 * Downloads and favourites go straight to the middle layer's game layer. Every launch carries the
 * same analytics map built from gameSource.
 */
package com.bralevo.unified.common

import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.ui.IView

/**
 * Presenter of a screen with game tiles. A tap launches the game (a game not ready to run opens
 * its details instead); the tile's menu plays for real or for fun, downloads or shows the details.
 * gameSource names the screen in the launch's analytics.
 */
abstract class BasePresenterWithGameItem<V : IView, N : ICommonNavigator>(
        view: V,
        navigator: N?,
        val middleLayer: MiddleLayer,
        private val gameSource: String
) : HeaderPresenter<V, N>(view, navigator), PresenterWithGameItem {

    /**
     * Both placeholders get the screen's gameSource, so a source of category_screen fills {source}
     * and {game_source} alike; the map is rebuilt on each read.
     */
    private val analyticsParams: Map<String, String>
        get() = mapOf("{source}" to gameSource, "{game_source}" to gameSource)

    override fun onGameClicked(gameInfo: LobbyGameInfo, view: IGameItemView) {
        // A plain tap runs the game in real mode only when the user is logged in; otherwise
        // realMode is false.
        runGame(gameInfo, middleLayer.userService.userState.isLoggedIn)
    }

    override fun onGameMenuClicked(gameInfo: LobbyGameInfo, menuAction: IGameItemView.MenuAction, view: IGameItemView) {
        when (menuAction) {
            IGameItemView.MenuAction.Play -> runGame(gameInfo, middleLayer.userService.userState.isLoggedIn)
            // PlayForReal asks for real mode even when the user is logged out; what follows is up
            // to the navigator.
            IGameItemView.MenuAction.PlayForReal -> runGame(gameInfo, true)
            // Demo play uses its own navigator call, with no source view.
            IGameItemView.MenuAction.PlayForFun -> navigator?.runGameForDemo(gameInfo, null, analyticsParams)
            IGameItemView.MenuAction.Download -> middleLayer.gameLayer.downloadGame(gameInfo)
            IGameItemView.MenuAction.GameInfo -> navigator?.showGameDetails(gameInfo, view, gameSource)
        }
    }

    override fun onResumeDownloadClicked(gameInfo: LobbyGameInfo) {
        // A paused download resumes through downloadGame, the same call that starts a first
        // download.
        middleLayer.gameLayer.downloadGame(gameInfo)
    }

    override fun onPauseDownloadClicked(gameInfo: LobbyGameInfo) {
        middleLayer.gameLayer.pauseDownload(gameInfo)
    }

    override fun onCancelDownloadClicked(gameInfo: LobbyGameInfo) {
        middleLayer.gameLayer.cancelDownload(gameInfo)
    }

    override fun onFavouritesToggle(gameInfo: LobbyGameInfo, favorite: Boolean) {
        // The flag is the new state: true adds the favourite, false removes it.
        if (favorite) {
            middleLayer.gameLayer.addFavorite(gameInfo)
        } else {
            middleLayer.gameLayer.removeFavorite(gameInfo)
        }
    }

    private fun runGame(gameInfo: LobbyGameInfo, realMode: Boolean) {
        // Every launch from this presenter passes through here, carrying the game's id and info,
        // the chosen mode and the analytics map.
        navigator?.runGame(LaunchGameParams(gameInfo.id, gameInfo, realMode, analyticParams = analyticsParams))
    }
}
