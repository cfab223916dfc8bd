package com.bralevo.middle.userservice.external

/**
 * Thrown when login is refused because the player is self-excluded via GamStop; the message is
 * shown to the user.
 */
class GamStopSelfExcludedException : Exception {
	/**
	 * Constructs a GamStopSelfExcludedException with the detail message.
	 *
	 * @param message The detail of the exception
	 */
	constructor(message: String) : super(message)

	/**
	 * Constructs a GamStopSelfExcludedException with the default message
	 */
	constructor() : super(DEFAULT_ERROR_MESSAGE)

	companion object {
		private const val DEFAULT_ERROR_MESSAGE = "You've been self-excluded by external service Gamstop. Bye!"
	}
}
