/*
 * Three variants Gson converts to and from their SerializedName strings.
 */
package com.bralevo.middle.features.rtp

import com.google.gson.annotations.SerializedName

enum class RtpType {
    @SerializedName("Config")
    CONFIG,
    @SerializedName("Disabled")
    DISABLED,
    @SerializedName("Backend")
    BACKEND
}
