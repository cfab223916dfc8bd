package com.bralevo.middle.analytics

import com.bralevo.unified.commons.analytics.SimpleAnalytics

/**
 * The app's analytics: events go to the licensee's trackers.
 */
interface Analytics : SimpleAnalytics
