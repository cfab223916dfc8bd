/*
 * Message that tells the host the game asks for a reload.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class OnGamePromptReload(id: Long) : Message(id) {
	override fun execute(platform: ClientPlatform) {
		platform.onGamePromptReload()
	}
}
