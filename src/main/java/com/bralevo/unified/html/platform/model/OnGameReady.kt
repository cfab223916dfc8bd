/*
 * Message that tells the host to show the game as ready.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class OnGameReady(id: Long) : Message(id) {
	override fun execute(platform: ClientPlatform) {
		platform.showGameReady()
	}
}
