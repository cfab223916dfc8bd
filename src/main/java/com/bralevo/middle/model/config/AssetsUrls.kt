package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

/**
 * CDN paths of one assets structure, relative to the brand config folder.
 */
class AssetsUrls(
    @SerializedName("game_cdn") val gameCdn: String? = null,
    @SerializedName("game_assets_cdn") val gameAssetsCdn: String? = null,
    @SerializedName("lobby_assets_cdn") val lobbyAssetsCdn: String? = null,
    @SerializedName("configs_cdn") val configsCdn: String? = null
)
