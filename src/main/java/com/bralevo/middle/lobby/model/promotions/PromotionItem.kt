/*
 * A Gson model of one promotion, mapped from snake_case JSON keys. The id and image are declared
 * non-null, while the text fields and action data may be absent.
 */
package com.bralevo.middle.lobby.model.promotions

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.LobbyActionData
import com.bralevo.unified.commons.menu.Action

data class PromotionItem(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("image") val image: String,
    @SerializedName("action") val action: Action?,
    @SerializedName("action_data") val actionData: LobbyActionData?,
    @SerializedName("action_button_text") val actionButtonText: String?
)
