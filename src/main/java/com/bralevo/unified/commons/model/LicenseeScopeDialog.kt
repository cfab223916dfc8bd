/*
 * Gson-mapped dialog settings whose enabled flag and duration default to null, so readers must
 * handle unset values.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

class LicenseeScopeDialog constructor(
    @SerializedName("enabled")
    val enabled: Boolean? = null,
    @SerializedName("duration")
    val duration: Int? = null
)
