package com.bralevo.middle.userservice.pas.messages

/**
 * The password server's answer: an error code (0 for success) and message, the session token of a
 * login, the temporary tokens asked for by system name, and the actions to take.
 */
class PassResponseMessage(
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val sessionToken: String? = null,
    val flowId: String? = null,
    val tokens: Map<String, String>? = null,
    val actions: Actions? = null
)
