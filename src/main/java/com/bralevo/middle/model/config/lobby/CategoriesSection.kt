package com.bralevo.middle.model.config.lobby

import com.google.gson.annotations.SerializedName

/**
 * A menu of categories ("menu", "category_menu"), by category id.
 */
class CategoriesSection : Section() {
    /**
     * Category ids, in list order.
     */
    @SerializedName("categories")
    val categories: List<String> = emptyList()
}
