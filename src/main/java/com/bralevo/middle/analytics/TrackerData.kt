package com.bralevo.middle.analytics

class TrackerData private constructor(override val customerId: String?) : ITrackerData {

    class Builder {
        private var customerId: String? = null

        fun setCustomerId(customerId: String?) = apply { this.customerId = customerId }

        fun build() = TrackerData(customerId)
    }
}
