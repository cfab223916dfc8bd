/*
 * Promotion layout kinds as Gson reads them; "banner_page" and "page_banner" both map to
 * BANNER_PAGE.
 */
package com.bralevo.middle.model.config.promotions

import com.google.gson.annotations.SerializedName

enum class PromotionType {
    @SerializedName("banner")
    BANNER,
    @SerializedName("page")
    PAGE,
    @SerializedName(value = "banner_page", alternate = ["page_banner"])
    BANNER_PAGE
}
