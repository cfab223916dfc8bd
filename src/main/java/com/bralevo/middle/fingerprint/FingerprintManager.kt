package com.bralevo.middle.fingerprint

/**
 * The device's fingerprint reader and the key that keeps the saved password.
 */
interface FingerprintManager {
    val isFingerprintSupportedAndEnrolled: Boolean

    /**
     * Too many failed reads: the reader is locked for now.
     */
    val isFingerprintBlocked: Boolean

    fun encrypt(text: String): String
}
