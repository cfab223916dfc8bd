package com.bralevo.unified.commons.fingerprint

/**
 * What a web login page says of fingerprint login: allowed, forbidden, or nothing said.
 */
enum class FingerprintPolicy {
    ALLOWED,
    FORBIDDEN,
    EMPTY
}
