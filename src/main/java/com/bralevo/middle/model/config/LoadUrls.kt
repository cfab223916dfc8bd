/*
 * Holds the locations of the shared, base, brand and content configs and the asset URLs, plus the
 * environment. Its properties are annotated for both Gson and kotlinx.serialization.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

const val DEV_CDN = "dev_cdn"
/**
 * `contentConfig` can be left out and then becomes null. `assets_urls` may be null but has no
 * default, so a value must always be passed.
 */
@Serializable
data class LoadUrls(
    @SerializedName("shared_configs") val sharedConfigs: String,
    @SerializedName("base_config") val baseConfig: String,
    @SerializedName("brand_configs") val brandConfigs: String,
    @SerializedName("env") val env: String,
    @SerializedName("content_config") val contentConfig: String? = null,
    @SerializedName("assets_urls") val assets_urls: String?
)
