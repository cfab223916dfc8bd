package com.bralevo.gameplatform.component

import com.bralevo.gameplatform.GameConfig
import com.bralevo.gameplatform.GameStateController
import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.context.GameContextProvider
import com.bralevo.gameplatform.overlay.BonusNotificationController
import com.bralevo.gameplatform.regulations.type.AbstractRegulation
import com.bralevo.unified.network.NCNetworkManager

import de.greenrobot.event.EventBus

/**
 * What the platform gives the parts around a running native game: its context, event buses,
 * config, regulation and network.
 */
interface ComponentProvider : GameContextProvider {
    /**
     * Narrows GameContextProvider's read-only busy view to the full context the platform also
     * writes.
     */
    override val gameContext: GameContext
    val eventBus: EventBus
    val debugEventBus: EventBus
    val bonusNotificatonController: BonusNotificationController
    val gameConfig: GameConfig
    val regulation: AbstractRegulation<*>
    val gameStateController: GameStateController
    val networkManager: NCNetworkManager
    /**
     * May be null; CheatsView then clears a confirmed cheat without sending it.
     */
    val coreManager: CoreManager?
}
