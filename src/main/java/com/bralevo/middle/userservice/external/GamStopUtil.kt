package com.bralevo.middle.userservice.external

import com.bralevo.middle.userservice.pas.messages.Actions
import com.bralevo.middle.userservice.pas.messages.PassResponseMessage

/**
 * Turns the GamStop login error into a GamStopSelfExcludedException.
 */
object GamStopUtil {

	/**
	 * The GamStop identifier for self-excluded player
	 */
	private const val RESPONSE_CODE_GAMSTOP_SELF_EXCLUDED = 48

	/**
	 * When login error is status code (48)GamStop self excluded and GamStop templates are
	 * configured, a GamStopSelfExcludedException is thrown with a message from the response.
	 *
	 * If a message has a template id present in the templates, that message is used,
	 * otherwise the first message from the list is taken.
	 */
	@JvmStatic
	@Throws(GamStopSelfExcludedException::class)
	fun ensureNotSelfExcluded(responseMessage: PassResponseMessage,
							  gamstopTemplates: List<String>?) {
		// All four checks must hold; with no templates configured, error 48 is left to ordinary
		// handling.
		if (gamstopTemplates != null &&
				!gamstopTemplates.isEmpty() &&
				responseMessage.errorCode == RESPONSE_CODE_GAMSTOP_SELF_EXCLUDED &&
				responseMessage.actions?.messages != null) {
			// The earlier null check on messages makes the non-null assertion hold.
			val message = findGamStopMessage(responseMessage.actions!!.messages, gamstopTemplates)

			// Throws only when a message text was found; a null message means no exception.
			message?.let {
				throw GamStopSelfExcludedException(it)
			}
		}
	}

	private fun findGamStopMessage(messages: Array<out Actions.PlayerActionShowMessage>?,
								   gamstopTemplates: List<String>?): String? {
		// Null or empty input gives null, so nothing is thrown.
		if (messages == null || messages.isEmpty() || gamstopTemplates == null) {
			return null
		}

		for (itemMessage in messages) {
			val templateId = itemMessage.templateId
			// Messages without a template id are skipped in the search.
			if (templateId != null && gamstopTemplates.contains(templateId)) {
				return itemMessage.message
			}
		}

		// No template match falls back to the first message, e.g. ids ["a","b"] with templates
		// ["c"] yield messages[0].
		return messages[0].message
	}
}
