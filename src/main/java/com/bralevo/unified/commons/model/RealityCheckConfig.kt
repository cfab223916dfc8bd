/*
 * Gson model with separate in-game and in-lobby reality check switches, both false in the
 * constructor defaults.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class RealityCheckConfig(
    @SerializedName("in_game_enabled") val isInGameEnabled: Boolean = false,
    @SerializedName("in_lobby_enabled") val isInLobbyEnabled: Boolean = false
)
