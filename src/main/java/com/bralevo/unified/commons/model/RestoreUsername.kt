/*
 * Holds the username-restore settings read from JSON; absent keys leave the feature disabled, with
 * no birthday required.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class RestoreUsername(
    @SerializedName("enabled") val isEnabled: Boolean = false,
    @SerializedName("birthday_required") val isBirthdayRequired: Boolean = false
)
