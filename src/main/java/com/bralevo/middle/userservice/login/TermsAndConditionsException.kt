package com.bralevo.middle.userservice.login

/**
 * The player must accept the terms and conditions (at url, version versionReference) to log in.
 */
class TermsAndConditionsException(val url: String, val versionReference: String?) : Exception()
