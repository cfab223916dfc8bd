package com.bralevo.unified.html.platform.model

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.html.ExecutableMessage
import com.bralevo.unified.html.MessageHandler
import com.bralevo.unified.html.platform.ClientPlatform

/**
 * A platform protocol message, named by its "ID"; it acts on the handler's platform callbacks.
 */
abstract class Message(@SerializedName("ID") val id: Long) : ExecutableMessage() {

	/**
	 * Routes the message to the handler's platform callbacks, so subclasses deal only with
	 * ClientPlatform.
	 */
	override fun execute(handler: MessageHandler) {
		execute(handler.protocolHandler)
	}

	abstract fun execute(platform: ClientPlatform)
}
