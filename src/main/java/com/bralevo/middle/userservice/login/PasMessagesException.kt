package com.bralevo.middle.userservice.login

import com.bralevo.middle.userservice.pas.messages.Actions

/**
 * The password server logged the player in but has messages to show first.
 */
class PasMessagesException(val messages: List<Actions.PlayerActionShowMessage>) : Exception()
