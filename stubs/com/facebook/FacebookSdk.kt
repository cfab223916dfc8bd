// Stands in for the Facebook SDK's com.facebook.FacebookSdk (facebook-core is not served here):
// it keeps the application id and whether the SDK was started.
package com.facebook

import android.content.Context

object FacebookSdk {
    private var applicationId: String? = null
    private var initialized = false

    @JvmStatic
    fun setApplicationId(applicationId: String?) {
        this.applicationId = applicationId
    }

    @JvmStatic
    fun getApplicationId() = applicationId

    @JvmStatic
    fun sdkInitialize(context: Context) {
        initialized = true
    }

    @JvmStatic
    fun isInitialized() = initialized
}
