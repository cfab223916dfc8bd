/*
 * Initializes device print from the loaded SDK config and the licensee's registration and PAS
 * flags; sdkConfig must already be set.
 */
package com.bralevo.middle

import io.reactivex.functions.Action

internal class InitDevicePrintAction(private val layer: IMiddleLayer) : Action {
    override fun run() {
        layer.devicePrint.init(
            layer.repository.sdkConfig!!,
            layer.repository.licenseeSettings.iovation.isRegistrationEnabled,
            layer.repository.licenseeSettings.iovation.isPasEnabled
        )
    }
}
