/*
 * Passes the JSON key and value to the host's storage setter; either may be null.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class SetLocalStorageValue(id: Long) : Message(id) {

	private var frameName: String? = null
	private var key: String? = null
	private var value: String? = null
	override fun execute(platform: ClientPlatform) {
		platform.setLocalStorageValue(key, value)
	}
}
