/*
 * Asks the host for all stored values, passing the JSON frameName, which may be null.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class GetAllLocalStorageValuesRequest(id: Long) : Message(id) {

	private var frameName: String? = null
	override fun execute(platform: ClientPlatform) {
		platform.onGetAllLocalStorageValuesRequest(frameName)
	}
}
