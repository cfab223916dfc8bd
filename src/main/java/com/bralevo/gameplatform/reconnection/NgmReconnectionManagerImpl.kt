package com.bralevo.gameplatform.reconnection

import com.bralevo.unified.commons.ReconnectionManager

/**
 * The lobby's reconnection as a running game uses it: the game's screen shows the reconnection
 * dialogs and hears the outcome, through the shared manager.
 */
class NgmReconnectionManagerImpl(manager: ReconnectionManager) : NgmReconnectionManager, ReconnectionManager by manager
