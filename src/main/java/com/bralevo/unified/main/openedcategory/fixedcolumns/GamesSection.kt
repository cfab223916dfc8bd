/*
 * Holds a list of LobbyGameInfo as a recycler section and builds one game tile view holder per
 * item. createViewHolder picks the view class from gameItemType and the tile size from type. It
 * hands each view a new Style built from gameItemStyle, along with the middle layer. The setters
 * only change fields that createViewHolder reads, so they affect holders created after the call,
 * not ones already made. Each holder attaches the shared listener to its view once and, on bind,
 * gives the view a transition name tied to the game and this section.
 */
package com.bralevo.unified.main.openedcategory.fixedcolumns

import android.content.Context
import android.view.ViewGroup

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.ViewHolderWithData
import com.bralevo.unified.view.BaseGameItemView
import com.bralevo.unified.view.FavoriteGameItemView
import com.bralevo.unified.view.GameItemView
import com.bralevo.unified.view.NewGameItemView

class GamesSection : ArraySection<LobbyGameInfo, GamesSection.GameViewHolder> {

    private val middleLayer: IMiddleLayer
    private val transitionName: String
    private val listener: IGameItemView.ICallback

    /**
     * The second constructor leaves this at TILE_10x10 until setType is called.
     */
    private var type: IGameItemView.Type = IGameItemView.Type.TILE_10x10
    private var gameItemType: IGameItemView.ViewType = IGameItemView.ViewType.BASE
    /**
     * Only the favourites and new-style tiles read this; BASE tiles ignore it.
     */
    private var columns = 1.0f

    private val gameItemStyle: Style

    constructor(context: Context,
                middleLayer: IMiddleLayer, listener: IGameItemView.ICallback,
                gameItemStyle: Style, transitionName: String, type: IGameItemView.Type) : super(context) {
        this.middleLayer = middleLayer
        this.transitionName = transitionName

        this.listener = listener
        this.gameItemStyle = gameItemStyle
        this.type = type
    }

    constructor(context: Context, middleLayer: IMiddleLayer, data: MutableList<LobbyGameInfo>,
                listener: IGameItemView.ICallback, gameItemStyle: Style, transitionName: String) : super(context, data) {
        this.middleLayer = middleLayer
        this.listener = listener
        this.gameItemStyle = gameItemStyle
        this.transitionName = transitionName
    }

    override fun createViewHolder(parent: ViewGroup): GameViewHolder {
        val view = when (gameItemType) {
            IGameItemView.ViewType.BASE -> {
                // Wide tiles take their column count from an integer resource instead of the
                // columns field.
                if (IGameItemView.Type.TILE_30x10 == type) {
                    GameItemView.newInstance(
                            parent.context,
                            parent,
                            type,
                            Style(gameItemStyle),
                            middleLayer,
                            parent.context.resources.getInteger(R.integer.games_with_explanation_screen_list_view_columns).toFloat(),
                            ""
                    )
                } else {
                    GameItemView.newInstance(parent.context, parent, type, Style(gameItemStyle), middleLayer)

                }
            }
            IGameItemView.ViewType.READY_AND_FAVORITES -> {
                // Favourites tiles always use TILE_15x10, whatever type is set.
                FavoriteGameItemView.newInstance(parent.context, parent, IGameItemView.Type.TILE_15x10, Style(gameItemStyle), middleLayer, columns, "")
            }
            else -> {
                NewGameItemView.newInstance(parent.context, parent, IGameItemView.Type.TILE_15x10, Style(gameItemStyle), middleLayer, columns, "")
            }
        }

        return GameViewHolder(view, listener)
    }

    fun setType(type: IGameItemView.Type) {
        this.type = type
    }

    fun setGameItemType(gameItemType: IGameItemView.ViewType) {
        this.gameItemType = gameItemType
    }

    fun setColumnsCount(columns: Float) {
        this.columns = columns
    }

    inner class GameViewHolder(private val gameItemView: BaseGameItemView, listener: IGameItemView.ICallback) : ViewHolderWithData<LobbyGameInfo>(gameItemView) {

        /**
         * The callback is set once, when the holder is made, so rebinding to another game keeps
         * the same listener.
         */
        init {
            gameItemView.callback = listener
        }

        override fun bindItem(gameInfo: LobbyGameInfo, position: Int) {
            // The transition name joins the game id, the holder class name and the section's
            // transitionName. For example, id g7 with transitionName top gives
            // g7GameViewHoldertop, so the same game shown in two sections gets two different
            // names.
            gameItemView.update(gameInfo, gameInfo.id + javaClass.simpleName + transitionName)
        }
    }

}
