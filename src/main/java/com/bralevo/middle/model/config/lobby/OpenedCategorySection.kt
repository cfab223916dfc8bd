package com.bralevo.middle.model.config.lobby

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The games of one category ("category_grid").
 */
class OpenedCategorySection : Section() {
    /**
     * Empty when the JSON has no category_id. The copy below is a Gson round trip, so the copy
     * shares no nested objects with this section.
     */
    @SerializedName("category_id")
    var categoryId: String = ""

    /**
     * The same section for another category.
     */
    fun copyWithNewCategoryId(categoryId: String): OpenedCategorySection =
        Gson().run { fromJson(toJson(this@OpenedCategorySection), OpenedCategorySection::class.java) }
            .also { it.categoryId = categoryId }
}
