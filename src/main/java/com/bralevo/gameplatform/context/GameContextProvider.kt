package com.bralevo.gameplatform.context

/**
 * The running game's context, as the host screen reads it (busy state, game code).
 */
interface GameContextProvider {
    /**
     * Only the read-only busy view here; ComponentProvider narrows it to GameContext.
     */
    val gameContext: IGameBusyInterface
}
