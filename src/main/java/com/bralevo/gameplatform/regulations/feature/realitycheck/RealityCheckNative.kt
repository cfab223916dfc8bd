/*
 * Adapts the shared reality check to a native game. It builds the two message strategies from the
 * lobby's reality check dialogs, answers busy and autoplay questions from the game context, and
 * sends JSON requests to the game through its messenger. The defer strategy comes from a shared
 * companion instance, while each object gets a fresh immediate strategy. A dialog button click
 * runs the base handling and then asks the game to unpause, undoing the pause that either strategy
 * requests before it shows a dialog.
 */
package com.bralevo.gameplatform.regulations.feature.realitycheck

import com.bralevo.unified.commons.GamesLobbyInterface as Lobby
import com.bralevo.gameplatform.context.GameContext
import com.bralevo.gameplatform.regulations.feature.realitycheck.strategy.DeferRealityCheckMessageShowStrategyNative
import com.bralevo.gameplatform.regulations.feature.realitycheck.strategy.ImmediateShowStrategyNative
import com.bralevo.ngm.messenger.api.IMessenger
import com.bralevo.unified.network.NCNetworkManager
import com.bralevo.unified.realitycheck.RealityCheck

class RealityCheckNative(
        networkManager: NCNetworkManager,
        lobby: Lobby,
        private val gameContext: GameContext
) : RealityCheck(networkManager) {
    private val messenger: IMessenger<String> = gameContext.gameMessengerProvider.messenger
    /**
     * getInstance returns any existing shared instance, so the gameContext and dialogs passed here
     * are used only if removeCallbacks has cleared it or none was built yet.
     */
    private val deferStrategy: DeferRealityCheckMessageShowStrategyNative =
        DeferRealityCheckMessageShowStrategyNative.getInstance(gameContext, lobby.realityCheckDialogs)
    private val immediateStrategy: ImmediateShowStrategyNative =
        ImmediateShowStrategyNative.newInstance(gameContext, lobby.realityCheckDialogs)

    override fun getDeferStrategy(): DeferRealityCheckMessageShowStrategyNative = deferStrategy

    override fun getImmediateStrategy(): ImmediateShowStrategyNative = immediateStrategy

    /**
     * The game counts as busy exactly when the UI state reports it is not "not busy".
     */
    override fun isGameBusy(): Boolean = !gameContext.gameUiState.isGameNotBusy

    override fun isAutoPlayRunned(): Boolean = gameContext.isAutoPlay

    override fun stopAutoplay() {
        // The format gives {"classifier":"StopAutoPlayRequest"}.
        val stopAutoPlay = String.format("{\"classifier\":\"%s\"}", "StopAutoPlayRequest")
        messenger.request(stopAutoPlay, null)
    }

    override fun realityCheckDialogButtonClicked(dialogId: String?, buttonId: String) {
        // The base handling runs first; the unpause request is sent after it.
        super.realityCheckDialogButtonClicked(dialogId, buttonId)
        messenger.request("{\"classifier\" : \"PauseGameRequest\", \"paused\":false}", null)
    }
}
