/*
 * Reports whether autoplay began, using the started flag from JSON.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class AutoplayMessage(id: Long) : Message(id) {
	/**
	 * Stays false when the JSON has no started key.
	 */
	private var started: Boolean = false
	override fun execute(platform: ClientPlatform) {
		platform.onAutoPlay(started)
	}
}
