package com.bralevo.nativeclient.analytics

import com.bralevo.unified.commons.analytics.SimpleAnalytics

/**
 * The lobby's analytics as the games reach it; the game platform sets it up when it starts.
 */
class GameAnalytics private constructor(val tracker: SimpleAnalytics) {

    companion object {
        private var instance: GameAnalytics? = null

        fun init(tracker: SimpleAnalytics) {
            instance = GameAnalytics(tracker)
        }

        /**
         * Throws IllegalStateException until init has run; a later init replaces the instance.
         */
        fun get(): GameAnalytics = checkNotNull(instance) { "GameAnalytics is not initialized" }
    }
}
