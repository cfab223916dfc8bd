/*
 * Message that tells the host the game has logged out.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class GameLogOut(id: Long) : Message(id) {
	override fun execute(platform: ClientPlatform) {
		platform.onGameLogOut()
	}
}
