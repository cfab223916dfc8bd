package com.bralevo.middle.userservice.login

/**
 * The server asks the player to change the password before logging in; the message says why.
 */
class ChangePasswordException(override val message: String) : Exception(message)
