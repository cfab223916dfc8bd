/*
 * Assigns one version string to every game code listed with it.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

class GamesUniqueVersion(
    @SerializedName("version")
    val version: String,
    @SerializedName("game_codes")
    val gameCodes: Array<String>
)
