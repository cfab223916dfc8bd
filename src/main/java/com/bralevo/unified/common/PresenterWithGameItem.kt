package com.bralevo.unified.common

import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView

/**
 * A presenter of a screen with game tiles: what the tiles report.
 */
interface PresenterWithGameItem : HeaderContract.Presenter {
    fun onGameClicked(gameInfo: LobbyGameInfo, view: IGameItemView)

    fun onGameMenuClicked(gameInfo: LobbyGameInfo, menuAction: IGameItemView.MenuAction, view: IGameItemView)

    fun onResumeDownloadClicked(gameInfo: LobbyGameInfo)

    fun onPauseDownloadClicked(gameInfo: LobbyGameInfo)

    fun onCancelDownloadClicked(gameInfo: LobbyGameInfo)

    fun onFavouritesToggle(gameInfo: LobbyGameInfo, favorite: Boolean)
}
