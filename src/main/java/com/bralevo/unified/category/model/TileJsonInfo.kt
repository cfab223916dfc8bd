package com.bralevo.unified.category.model

/**
 * A tile's size in grid cells.
 */
class TileJsonInfo(val width: Int = 1, val height: Int = 1)
