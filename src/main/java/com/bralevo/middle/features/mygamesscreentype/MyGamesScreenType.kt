/*
 * Three variants Gson maps to and from the exact strings in their SerializedName annotations.
 */
package com.bralevo.middle.features.mygamesscreentype

import com.google.gson.annotations.SerializedName

enum class MyGamesScreenType {
    @SerializedName("Combined")
    COMBINED,
    @SerializedName("Favorites")
    FAVORITES,
    @SerializedName("ReadyToPlay")
    READY_TO_PLAY
}
