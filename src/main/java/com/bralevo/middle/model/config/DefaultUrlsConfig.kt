package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

/**
 * The config's default URLs. Only the share path is read.
 */
class DefaultUrlsConfig(
    /**
     * The link that the share dialog invites to.
     */
    @SerializedName("share_path") val sharePath: String? = null
)
