package com.bralevo.unified.debug

import androidx.fragment.app.Fragment
import com.bralevo.casino.gateway.game.messages.common.PlayerToasterDialogNotification
import com.bralevo.unified.LobbyApplication

/**
 * Delivers a canned toaster notification through the connector's event manager, as the gateway
 * would push it. The event manager is taken from the fragment when created, before it is dismissed.
 */
class ToasterNotificationRunnable(fragment: Fragment, private val notification: PlayerToasterDialogNotification) : Runnable {
    /**
     * Taken now, while the fragment still has its activity. requireActivity throws if the fragment
     * is detached.
     */
    private val eventManager = (fragment.requireActivity().application as LobbyApplication).middleLayer.network.networkManager.connector.eventManager

    override fun run() {
        eventManager.dispatchEvent(notification)
    }
}
