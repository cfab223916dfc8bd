/*
 * Marker base for the strategy RealityCheck uses for error responses and for messages it does not
 * defer; it adds nothing to MessageShowStrategy.
 */
package com.bralevo.unified.realitycheck

import android.app.Activity

import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs

abstract class ImmediateMessageShowStrategy(
        realityCheckDialogs: RealityCheckDialogs,
        activity: Activity
) : MessageShowStrategy(realityCheckDialogs, activity)
