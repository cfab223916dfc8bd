package com.bralevo.gameplatform.reconnection

import com.bralevo.unified.commons.ReconnectionManager

/**
 * The reconnection a running native game gets from the lobby.
 */
interface NgmReconnectionManager : ReconnectionManager
