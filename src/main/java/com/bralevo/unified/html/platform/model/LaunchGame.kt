/*
 * Asks the host to launch the game named by the JSON game field.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class LaunchGame(id: Long) : Message(id) {

	private var game: String? = null
	override fun execute(platform: ClientPlatform) {
		// A missing game key makes this throw.
		platform.onLaunchGame(game!!)
	}
}
