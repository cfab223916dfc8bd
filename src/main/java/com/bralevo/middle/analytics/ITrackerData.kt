package com.bralevo.middle.analytics

/**
 * What the trackers know of the user.
 */
interface ITrackerData {
    val customerId: String?
}
