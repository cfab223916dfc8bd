package com.bralevo.middle.push.ezpush

/**
 * The EzPush push service's names.
 */
object EzPushService {
    /**
     * Matched against an SDK config's name, ignoring case.
     */
    const val EZ_PUSH_TAG = "EzPush"
}
