package com.bralevo.middle.deviceprint

import com.bralevo.middle.model.config.LicenseeSdkConfig

/**
 * The device's fingerprint (black box) sent with a login where the licensee's fraud checks ask
 * for it.
 */
interface DevicePrint {
    /**
     * Null when no fingerprint is to be sent.
     */
    val blackBox: String?

    fun init(sdkConfig: LicenseeSdkConfig, isRegistrationEnabled: Boolean, isPasEnabled: Boolean)
}
