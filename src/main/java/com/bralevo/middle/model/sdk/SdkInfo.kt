package com.bralevo.middle.model.sdk

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.gson.annotations.SerializedName

/**
 * One SDK of the licensee: its name, id and keys, with the development and production variants.
 */
class SdkInfo(
    @SerializedName("name") val name: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("secret") val secret: String? = null,
    @SerializedName("tags_enabled") val tagsEnabled: Boolean = false,
    @SerializedName("requires_push_permission") val requiresPushPermission: Boolean = false,
    @SerializedName("development") val development: SdkInfo? = null,
    @SerializedName("production") val production: SdkInfo? = null
) {
    /**
     * The development variant in a debuggable app, else the production one; this info when the
     * variant is missing.
     */
    fun getSdkInfoForBuildType(context: Context): SdkInfo =
        (if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) development else production) ?: this
}
