/*
 * Forwards loading progress, sent as text in JSON, to the host as an integer percent.
 */
package com.bralevo.unified.html.platform.model

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.platform.ClientPlatform

class GameLoadingProgressNotification(id: Long) : Message(id) {

	@SerializedName("progress")
	var gameLoadingPercent: String? = null
		private set

	override fun execute(platform: ClientPlatform) {
		try {
			// Null or empty progress sends nothing to the host.
			if (!gameLoadingPercent.isNullOrEmpty()) {
				platform.showGameLoadingProgress(gameLoadingPercent!!.toInt())
			}
		} catch (e: NumberFormatException) {
			e.printStackTrace()
		}
	}
}
