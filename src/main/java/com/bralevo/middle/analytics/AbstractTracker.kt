package com.bralevo.middle.analytics

import com.bralevo.middle.model.sdk.EventParam
import com.bralevo.middle.model.sdk.SdkInfo

/**
 * A tracker with placeholders of its own, which it fills in each parameter before sending.
 */
abstract class AbstractTracker(sdkInfo: SdkInfo) : BaseTracker(sdkInfo) {

    /**
     * Declared abstract again, so each such tracker must supply its own replacement instead of the
     * default that returns the parameter unchanged.
     */
    abstract override fun replaceTrackerSpecificPlaceholders(event: EventParam): EventParam
}
