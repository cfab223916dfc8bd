// Stands in for Firebase App Indexing's com.google.firebase.appindexing.FirebaseAppIndex: it keeps
// the app's indexed items by URL.
package com.google.firebase.appindexing

import android.content.Context
import com.google.android.gms.tasks.Task

class FirebaseAppIndex private constructor() {

    val indexables = LinkedHashMap<String, Indexable>()

    fun update(vararg items: Indexable): Task<Void> {
        items.forEach { indexables[it.url.orEmpty()] = it }
        return Task(null, null)
    }

    companion object {
        private val instance = FirebaseAppIndex()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
