/*
 * Unwraps the settings under "android", defaulting to the shared empty GameTechnologySetting.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

data class GameTechnologySettingWrapper(
    @SerializedName("android")
    val setting: GameTechnologySetting = GameTechnologySetting.NULL
)
