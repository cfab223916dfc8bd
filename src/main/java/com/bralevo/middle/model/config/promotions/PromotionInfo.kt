/*
 * Describes one promotion as Gson reads it from JSON: its ids, display text, start and end dates
 * as strings, the action to run with its data and button text, a filter, and images for portrait,
 * landscape and the promotion page. The mutable filter field is what fulfils the FilteredItem
 * contract.
 */
package com.bralevo.middle.model.config.promotions

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.LobbyActionData
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor that Gson
 * calls, and keys missing from the JSON keep these defaults.
 */
class PromotionInfo(
        @SerializedName("id") val id: String = "",
        @SerializedName("segmentation_id") val segmentationId: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("start_date") val startDate: String? = null,
        @SerializedName("end_date") val endDate: String? = null,
        @SerializedName("action") val action: Action? = null,
        @SerializedName("action_data") val actionData: LobbyActionData? = null,
        @SerializedName("action_button_text") val actionButtonText: String? = null,
        @SerializedName("filter:filter_")override var filter: Filter? = null,
        @SerializedName("type") var type:PromotionType = PromotionType.BANNER_PAGE,
        @SerializedName("image_banner_portrait") val imageBannerPortrait: String? = null,
        @SerializedName("image_banner_landscape") val imageBannerLandscape: String? = null,
        @SerializedName("image_promotion_page") val imagePromotionPage: String? = null
): FilteredItem
