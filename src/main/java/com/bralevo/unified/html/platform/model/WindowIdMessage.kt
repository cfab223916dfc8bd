package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class WindowIdMessage(id: Long) : Message(id) {
	/**
	 * Filled from the JSON by Gson, and left null when the field is absent.
	 */
	private var windowId: String? = null

	override fun execute(platform: ClientPlatform) {
		// Throws when the JSON lacks windowId, since the platform requires a non-null id.
		platform.saveWindowId(windowId!!)
	}
}
