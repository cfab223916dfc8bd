// Stands in for the Urban Airship SDK's com.urbanairship.analytics.CustomEvent.
package com.urbanairship.analytics

/**
 * Accepts only string properties; the SDK's builder also accepts numbers and booleans.
 */
class CustomEvent private constructor(val eventName: String, val properties: Map<String, String>) {

    class Builder(private val eventName: String) {
        private val properties = LinkedHashMap<String, String>()

        fun addProperty(name: String, value: String) = apply { properties[name] = value }

        fun build() = CustomEvent(eventName, properties)
    }
}
