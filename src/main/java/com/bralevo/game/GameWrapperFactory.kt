package com.bralevo.game

import com.bralevo.unified.commons.model.GameInfo

/**
 * Picks the wrapper of a game by its engine type: 1 and 2 native, 3 HTML, 4 live.
 */
object GameWrapperFactory {

    /**
     * Engine types must stay unique. Every lookup takes the first wrapper with a matching type, so
     * a duplicate would never be reached.
     */
    @JvmField
    val ALL: List<GameTypeWrapper> = listOf(
        NativeGameWrapper(1, "native"),
        NativeGameWrapper(2, "ngm"),
        HtmlGameWrapper(3, "html5", false),
        HtmlGameWrapper(4, "live", true)
    )

    @JvmStatic
    fun hasGameWrapper(gameInfo: GameInfo): Boolean = ALL.any { it.engineType == gameInfo.engineType }

    /**
     * Throws for an engine type no wrapper serves; callers check hasGameWrapper first where the type
     * comes from outside.
     */
    @JvmStatic
    fun getGameWrapper(gameInfo: GameInfo): GameTypeWrapper = ALL.first { it.engineType == gameInfo.engineType }

    /**
     * False for an engine type no wrapper serves, as well as for the HTML and live engines.
     */
    @JvmStatic
    fun isGameTypeDownloadable(engineType: Int): Boolean = ALL.any { it.engineType == engineType && it.isDownloadable }
}
