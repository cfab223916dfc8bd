// Stands in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics: whether
// crash reports are collected.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    /**
     * Off until set in this stub, where Crashlytics collects by default unless the manifest turns
     * it off.
     */
    var isCrashlyticsCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCrashlyticsCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
