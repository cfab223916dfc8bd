package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

/**
 * The language codes that each kind of request uses, by app language; a "default" entry stands
 * for the languages not listed.
 */
class LanguagesConfig(
    @SerializedName("external_json") val externalJsonMapping: Map<String, String> = emptyMap(),
    @SerializedName("url_request") val urlRequestMapping: Map<String, String> = emptyMap(),
    @SerializedName("url_template") val urlTemplateMapping: Map<String, String> = emptyMap(),
    @SerializedName("ez_push") val ezPushMapping: Map<String, String> = emptyMap()
)
