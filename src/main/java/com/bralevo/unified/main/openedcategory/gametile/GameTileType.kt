/*
 * Names the available game tile styles, each with the icon size it uses by default, and turns a
 * configured tile id into one of them.
 */
package com.bralevo.unified.main.openedcategory.gametile

/**
 * There is a list of available game tiles styles.
 */
enum class GameTileType(val defaultIconType: IGameItemView.Type) {
    GameTile1(IGameItemView.Type.TILE_10x10),
    GameTile3(IGameItemView.Type.TILE_10x10),
    GameTile4(IGameItemView.Type.TILE_10x10),

    GameTile5(IGameItemView.Type.TILE_15x20),
    GameTile6(IGameItemView.Type.TILE_15x10),

    GameTile7_1(IGameItemView.Type.TILE_15x10),
    GameTile7_3(IGameItemView.Type.TILE_10x10);

    companion object {
        /**
         * Matches exact id strings; null or any unknown id falls back to GameTile1, the same
         * result as game_tile_1.
         */
        fun fromTileId(id: String?): GameTileType {
            return when (id) {
                "tile_game:game_tile_3" -> GameTile3
                "tile_game:game_tile_4" -> GameTile4
                "tile_game:game_tile_5" -> GameTile5
                "tile_game:game_tile_6" -> GameTile6
                "tile_game:game_tile_7_type_1" -> GameTile7_1
                "tile_game:game_tile_7_type_3" -> GameTile7_3
                "tile_game:game_tile_1" -> GameTile1
                else -> GameTile1
            }
        }
    }

}
