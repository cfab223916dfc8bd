package com.bralevo.middle.userservice.pas.messages

/**
 * What the password server asks the client to do after a request: show messages, accept terms
 * and conditions, change the password.
 */
class Actions(
    val messages: Array<PlayerActionShowMessage>? = null,
    val termsAndConditions: PlayerActionTermsAndConditions? = null,
    val changePassword: PlayerActionChangePassword? = null
) {
    /**
     * Both fields may be null, and the class itself does not say which one a message uses.
     */
    class PlayerActionShowMessage(val templateId: String? = null, val message: String? = null)

    class PlayerActionTermsAndConditions(val url: String = "", val versionReference: String? = null)

    /**
     * The message defaults to empty rather than null, so callers never get null from it.
     */
    class PlayerActionChangePassword(val message: String = "")
}
