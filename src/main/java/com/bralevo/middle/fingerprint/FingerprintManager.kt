package com.bralevo.middle.fingerprint

import io.reactivex.Observable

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

    fun decrypt(text: String): String

    /**
     * Waits for a finger on the reader: emits false for a finger it doesn't know, true and
     * completes for a known one, fails when the reader gives up (locked out, cancelled).
     */
    fun authenticate(): Observable<Boolean>
}
