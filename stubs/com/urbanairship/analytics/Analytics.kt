// Stands in for the Urban Airship SDK's com.urbanairship.analytics.Analytics: the events added.
package com.urbanairship.analytics

class Analytics {
    val events = ArrayList<CustomEvent>()

    fun addEvent(event: CustomEvent) {
        events.add(event)
    }
}
