/*
 * Message that hands the host its game-ready-take-message callback.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class OnGameReadyTakeMessage(id: Long) : Message(id) {
	override fun execute(platform: ClientPlatform) {
		platform.onGameReadyTakeMessage()
	}
}
