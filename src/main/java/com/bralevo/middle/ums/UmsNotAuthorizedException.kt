package com.bralevo.middle.ums

/**
 * A request to the gateway needs a logged-in player.
 */
class UmsNotAuthorizedException : Exception("Not logged in")
