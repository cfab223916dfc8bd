package com.bralevo.middle.model

import com.google.gson.annotations.SerializedName

/**
 * One of the licensee's other apps, as the config lists it: its package, name, icon, and where it
 * is got from (a Play Store link, else an APK to download).
 */
class AppInfo(
    @SerializedName("application_id") val applicationId: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("google_play_link") val googlePlayLink: String? = null,
    @SerializedName("download_url") val downloadUrl: String? = null
) {
    /** Whether it is on the device, as last looked up. */
    @Transient
    var isInstalled: Boolean = false

    /**
     * Printed as its package name only.
     */
    override fun toString() = applicationId
}
