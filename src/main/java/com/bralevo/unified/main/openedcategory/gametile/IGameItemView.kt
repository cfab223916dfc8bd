package com.bralevo.unified.main.openedcategory.gametile

import android.view.View

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.model.LobbyGameInfo

/**
 * This interface define contract for all GameItemViews independently of graphic construction.
 */
interface IGameItemView {

    /**
     * @param model is game info object@see [LobbyGameInfo]
     */
    fun update(model: LobbyGameInfo, transitionName: String)
    /**
     * Overload used where tiles can be selected in edit mode; no transition name is set.
     */
    fun update(model: LobbyGameInfo, isEditMode: Boolean, isSelected: Boolean)
    fun recycle()

    /**
     * Apply new style for this tile
     * @see [Style] model
     */
    fun applyStyle(style: Style?)

    /**
     * View that can be used as transition view
     */
    fun getTransitionView(): View?

    enum class Type constructor(val iconWidth: Float, val iconHeight: Float, val isWide: Boolean = false, val weight: Float = 1.0f) {
        // TILE_10x10 uses 1x1 so ratio() gives a square, while the others carry pixel sizes, e.g.
        // 486/310 ≈ 1.57 for TILE_15x10.
        TILE_10x10(1.0f, 1.0f),
        TILE_15x10(486.0f, 310.0f),
        TILE_15x20(486.0f, 758.0f),
        TILE_30x10(1006.0f, 310.0f);

        // Mutable state on an enum constant is shared by every user of that constant across the
        // process.
        var isEquilateral: Boolean = false

        // Width over height; a value above 1 means a landscape icon, e.g. 1006/310 ≈ 3.25 for
        // TILE_30x10.
        fun ratio(): Float = iconWidth / iconHeight
    }

    enum class ViewType {
        BASE,
        NEW_2020,
        READY_AND_FAVORITES
    }

    enum class MenuAction {
        Play,
        Download,
        GameInfo,
        PlayForReal,
        PlayForFun
    }

    /**
     * Interactor for the view
     */
    interface ICallback {
        fun onMenuClick(gameInfo: LobbyGameInfo, menuAction: MenuAction, view: IGameItemView)

        fun onResumeDownloadClick(gameInfo: LobbyGameInfo)
        fun onPauseDownloadClick(gameInfo: LobbyGameInfo)
        fun onCancelDownloadClick(gameInfo: LobbyGameInfo)

        /**
         * Receives the view as well so callers can use getTransitionView for shared-element
         * transitions.
         */
        fun onItemClicked(gameInfo: LobbyGameInfo, view: IGameItemView)
        fun onFavouritesToggle(gameInfo: LobbyGameInfo, favorite: Boolean)
        fun selectClicked(gameItemView: IGameItemView, gameInfo: LobbyGameInfo, selected: Boolean)
    }

    /**
     * Callback for game item view
     */
    var callback: ICallback
}
