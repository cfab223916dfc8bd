package com.bralevo.middle.userservice.login

import com.bralevo.middle.userservice.pas.messages.Actions

/**
 * The password server logged the player in but has messages to show first; next is the terms and
 * conditions or password change that it also asks for.
 */
class PasMessagesException(val messages: List<Actions.PlayerActionShowMessage>, val next: Exception? = null) : Exception()
