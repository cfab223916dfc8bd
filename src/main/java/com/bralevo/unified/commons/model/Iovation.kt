/*
 * Gson-mapped pair of on/off flags read from snake_case keys, both false by default.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class Iovation constructor(
    @SerializedName("registration_enabled")
    val isRegistrationEnabled: Boolean = false,
    @SerializedName("pas_enabled") val isPasEnabled: Boolean = false
)
