/*
 * Holds one screen mode's tile layout: the tile types in use, a size record per tile type, and a
 * column count. columnsForTile and rowsForTile turn a tile type into the width or height of its
 * matching TileJsonInfo, falling back to the 10x10 record.
 */
package com.bralevo.unified.category.model

import com.bralevo.unified.main.openedcategory.gametile.IGameItemView

class ScreenModeConfig {
    /**
     * Reading tiles before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var tiles :  List<IGameItemView.Type>
    var TILE_10x10 : TileJsonInfo? = null
    var TILE_15x10 : TileJsonInfo? = null
    var TILE_15x20 : TileJsonInfo? = null
    @JvmField
    var columnsCount : Int = 0

    /**
     * A null type or TILE_30x10 falls through to the TILE_10x10 width; e.g. TILE_30x10 gives
     * TILE_10x10.width. Any record that is read must be set, or the !! throws.
     */
    fun columnsForTile(tile :  IGameItemView.Type?) : Int{
        tile?.let{
            when (it) {
                IGameItemView.Type.TILE_10x10 -> return TILE_10x10!!.width
                IGameItemView.Type.TILE_15x10 -> return TILE_15x10!!.width
                IGameItemView.Type.TILE_15x20 -> return TILE_15x20!!.width
                IGameItemView.Type.TILE_30x10 -> {}
            }
        }
        return TILE_10x10!!.width
    }

    /**
     * Same mapping as columnsForTile, returning height instead of width.
     */
    fun rowsForTile(tile :  IGameItemView.Type?) : Int{
        tile?.let{
            when (it) {
                IGameItemView.Type.TILE_10x10 -> return TILE_10x10!!.height
                IGameItemView.Type.TILE_15x10 -> return TILE_15x10!!.height
                IGameItemView.Type.TILE_15x20 -> return TILE_15x20!!.height
                IGameItemView.Type.TILE_30x10 -> {}
            }
        }
        return TILE_10x10!!.height
    }
}
