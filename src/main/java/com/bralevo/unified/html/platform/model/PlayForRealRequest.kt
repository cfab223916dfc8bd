/*
 * Message that tells the host the player chose to play for real.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class PlayForRealRequest(id: Long) : Message(id) {
	override fun execute(platform: ClientPlatform) {
		platform.onPlayForReal()
	}
}
