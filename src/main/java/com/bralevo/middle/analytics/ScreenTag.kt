package com.bralevo.middle.analytics

/**
 * A screen as the trackers tag it.
 */
class ScreenTag(val name: String)
