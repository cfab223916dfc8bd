package com.bralevo.unified.login.fingerprint

/**
 * The player's answer to the offer of fingerprint login.
 */
sealed class OfferFingerprintResult

/**
 * Sealed, so a when over the three answers needs no else.
 */
object Accepted : OfferFingerprintResult()

object NotNow : OfferFingerprintResult()

object Denied : OfferFingerprintResult()
