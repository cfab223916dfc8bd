// Stands in for the Urban Airship SDK's com.urbanairship.channel.AirshipChannel: the device
// channel's tags, changed through an editor.
package com.urbanairship.channel

class AirshipChannel {
    val tags = LinkedHashSet<String>()

    fun editTags() = TagEditor()

    inner class TagEditor {
        private val added = LinkedHashSet<String>()

        fun addTag(tag: String) = apply { added.add(tag) }

        fun apply() {
            tags.addAll(added)
        }
    }
}
