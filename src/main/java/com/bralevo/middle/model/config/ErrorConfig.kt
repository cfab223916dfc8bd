package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

/**
 * The "Error" part of the external JSON: its error code and the update links by package name.
 */
class ErrorConfig(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("links_for_update") val linksForUpdate: Map<String, String>? = null
)
