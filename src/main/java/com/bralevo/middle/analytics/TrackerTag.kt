package com.bralevo.middle.analytics

/**
 * A tag a tracker sets on the device.
 */
class TrackerTag(val value: String)
