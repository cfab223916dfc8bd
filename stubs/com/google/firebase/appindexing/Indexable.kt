// Stands in for Firebase App Indexing's com.google.firebase.appindexing.Indexable: an item of the
// app that the device's search shows.
package com.google.firebase.appindexing

class Indexable private constructor(val name: String?, val url: String?, val description: String?, val image: String?) {

    class Builder {
        private var name: String? = null
        private var url: String? = null
        private var description: String? = null
        private var image: String? = null

        fun setName(name: String?) = apply { this.name = name }
        fun setUrl(url: String) = apply { this.url = url }
        fun setDescription(description: String) = apply { this.description = description }
        fun setImage(image: String) = apply { this.image = image }
        fun build() = Indexable(name, url, description, image)
    }
}
