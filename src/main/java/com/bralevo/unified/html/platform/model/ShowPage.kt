/*
 * Asks the host to show the page named by the JSON pageType.
 */
package com.bralevo.unified.html.platform.model

import com.bralevo.unified.html.platform.ClientPlatform

class ShowPage(id: Long) : Message(id) {

	private var pageType: String? = null

	override fun execute(platform: ClientPlatform) {
		// A missing pageType makes this throw.
		platform.showPage(pageType!!)
	}
}
