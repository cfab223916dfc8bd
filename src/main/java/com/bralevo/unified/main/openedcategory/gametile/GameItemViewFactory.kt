/*
 * Separates game tile creation from the tile classes. Callers ask Provider.get() for the factory
 * of a GameTileType and then call create for each tile. The two factories differ only in building
 * GameItemView or NewGameItemView, and both pass every argument through unchanged.
 */
package com.bralevo.unified.main.openedcategory.gametile

import android.view.ViewGroup
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.view.BaseGameItemView
import com.bralevo.unified.view.GameItemView
import com.bralevo.unified.view.NewGameItemView

/**
 * Makes the tile views of one tile type.
 */
interface GameItemViewFactory {

    /**
     * columns is a Float, so fractional counts such as 2.5 can be passed through to the tile.
     */
    fun create(parent: ViewGroup, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer,
               columns: Float, sectionId: String): BaseGameItemView

    /**
     * The layout 7 tiles are the new tiles with their title under the icon; the others are the
     * basic tiles.
     */
    class Provider private constructor() {

        private val basic = object : GameItemViewFactory {
            override fun create(parent: ViewGroup, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer,
                                columns: Float, sectionId: String) =
                GameItemView.newInstance(parent.context, parent, type, style, middleLayer, columns, sectionId)
        }

        private val new = object : GameItemViewFactory {
            override fun create(parent: ViewGroup, type: IGameItemView.Type, style: Style?, middleLayer: IMiddleLayer,
                                columns: Float, sectionId: String) =
                NewGameItemView.newInstance(parent.context, parent, type, style, middleLayer, columns, sectionId)
        }

        /**
         * Only GameTile7_1 and GameTile7_3 get the new tiles. Every other tile type, including any
         * type added to the enum later, falls to the basic factory.
         */
        fun getFactory(tileType: GameTileType): GameItemViewFactory = when (tileType) {
            GameTileType.GameTile7_1, GameTileType.GameTile7_3 -> new
            else -> basic
        }

        companion object {
            /**
             * One shared Provider; the private constructor leaves get() as the only way to reach
             * it.
             */
            private val instance = Provider()

            fun get(): Provider = instance
        }
    }
}
