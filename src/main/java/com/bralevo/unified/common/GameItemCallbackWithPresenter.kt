package com.bralevo.unified.common

import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView

/**
 * Passes a tile's events to the screen's presenter.
 */
class GameItemCallbackWithPresenter(private val presenter: PresenterWithGameItem) : IGameItemView.ICallback {

    override fun onMenuClick(gameInfo: LobbyGameInfo, menuAction: IGameItemView.MenuAction, view: IGameItemView) =
        presenter.onGameMenuClicked(gameInfo, menuAction, view)

    override fun onResumeDownloadClick(gameInfo: LobbyGameInfo) = presenter.onResumeDownloadClicked(gameInfo)

    override fun onPauseDownloadClick(gameInfo: LobbyGameInfo) = presenter.onPauseDownloadClicked(gameInfo)

    override fun onCancelDownloadClick(gameInfo: LobbyGameInfo) = presenter.onCancelDownloadClicked(gameInfo)

    override fun onItemClicked(gameInfo: LobbyGameInfo, view: IGameItemView) = presenter.onGameClicked(gameInfo, view)

    override fun onFavouritesToggle(gameInfo: LobbyGameInfo, favorite: Boolean) = presenter.onFavouritesToggle(gameInfo, favorite)

    /**
     * Tiles are selected only on the game management screen, which has its own callback.
     */
    override fun selectClicked(gameItemView: IGameItemView, gameInfo: LobbyGameInfo, selected: Boolean) {}
}
