/*
 * Adapts the shared reality-check logic to the HTML game screen. It gives the base class the
 * network manager from the lobby, a deferred and an immediate message strategy, and busy and
 * autoplay state read from HtmlGameContext. Both strategies share the lobby's reality-check
 * dialogs and the MessageManager. The MessageManager is told when a message is shown and, after a
 * dialog button click, that it is gone.
 */
package com.bralevo.unified.html.features.realitycheck

import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.html.MessageManager
import com.bralevo.unified.html.features.realitycheck.strategy.DeferRealityCheckMessageShowStrategyHtml
import com.bralevo.unified.html.features.realitycheck.strategy.ImmediateShowStrategyHtml
import com.bralevo.unified.html.game.HtmlGameContext
import com.bralevo.unified.realitycheck.RealityCheck

class RealityCheckHtml(
    private val context: HtmlGameContext,
    private val messageManager: MessageManager
) : RealityCheck(context.gameWrapper.lobby.networkManager) {

    private val lobby: GamesLobbyInterface = context.gameWrapper.lobby

    /**
     * Fetched through getInstance, so this object is shared with any other caller until
     * removeCallbacks clears the stored instance.
     */
    private val deferStrategy: DeferRealityCheckMessageShowStrategyHtml =
        DeferRealityCheckMessageShowStrategyHtml.getInstance(
            context,
            lobby.realityCheckDialogs,
            messageManager
        )

    private val immediateStrategy: ImmediateShowStrategyHtml =
        ImmediateShowStrategyHtml(
            context.activity,
            lobby.realityCheckDialogs,
            messageManager
        )

    override fun getDeferStrategy(): DeferRealityCheckMessageShowStrategyHtml {
        return deferStrategy
    }

    override fun getImmediateStrategy(): ImmediateShowStrategyHtml {
        return immediateStrategy
    }

    override fun isGameBusy(): Boolean {
        return context.isBusy()
    }

    override fun isAutoPlayRunned(): Boolean {
        return context.isAutoplayStarted
    }

    override fun stopAutoplay() {
        messageManager.stopAutoplay()
    }

    override fun realityCheckDialogButtonClicked(dialogId: String?, buttonId: String) {
        super.realityCheckDialogButtonClicked(dialogId, buttonId)
        // This runs after the base handling, so the MessageManager learns the dialog is closed
        // only once the click has been processed.
        messageManager.onMessageShown(false)
    }


}
