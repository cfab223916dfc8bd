package com.bralevo.middle.userservice.pas.messages

/**
 * The password server's answer to a location check: whether the location is allowed, and why not.
 */
class GeocomplyResponseMessage(
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val isAllowed: Boolean = false
)
