/*
 * Shows a reality check dialog at once. process asks the game to pause through the messenger and
 * then shows the dialog, with no wait for game events. newInstance builds a new object on each
 * call, unlike the shared defer strategy.
 */
package com.bralevo.gameplatform.regulations.feature.realitycheck.strategy

import com.bralevo.gameplatform.context.GameContext
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.realitycheck.ImmediateMessageShowStrategy

class ImmediateShowStrategyNative private constructor(
        private val gameContext: GameContext,
        realityCheckDialogs: RealityCheckDialogs
) : ImmediateMessageShowStrategy(realityCheckDialogs, gameContext.gameActivity) {

    override fun process(dialogId: String, message: String, actions: List<String>) {
        // The pause is sent before the dialog shows; RealityCheckNative sends the matching unpause
        // when a dialog button is clicked.
        gameContext.gameMessengerProvider.messenger.request("{\"classifier\" : \"PauseGameRequest\", \"paused\":true}", null)
        showMessage(dialogId, message, actions)
    }

    companion object {
        fun newInstance(gameContext: GameContext, realityCheckDialogs: RealityCheckDialogs) : ImmediateShowStrategyNative =
           ImmediateShowStrategyNative(gameContext, realityCheckDialogs)
    }
}
