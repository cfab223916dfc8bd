package com.bralevo.middle.frontend.entity

/**
 * The body of a bootstrap request: named properties and the messages the server answers.
 */
class BootstrapData {
    private val properties = ArrayList<Property>()
    private val messages = ArrayList<Any>()

    fun addProperty(property: Property) {
        properties.add(property)
    }

    fun addMessage(message: Any) {
        messages.add(message)
    }

    class Property(val name: String, val value: String)
}
