package com.bralevo.middle.model.config.lobby

import com.bralevo.unified.commons.model.OrderedJSONObject
import com.google.gson.annotations.SerializedName

/**
 * What the lobby shows ("Lobby_Layout_Content"): the header sections and the main screen's
 * sections, each in their order ("order:sort").
 */
class LobbyContent(
    @SerializedName("header") private val headerSections: HeaderSections? = null,
    @SerializedName("sections") val sectionsObject: OrderedJSONObject<Section>? = null
) {

    val header: List<Section>
        get() = headerSections?.let { header -> header.order?.mapNotNull { header.sections?.get(it) } ?: header.sections?.values?.toList() }
            ?: emptyList()

    fun getSections(): List<Section> = sectionsObject?.orderedContent ?: emptyList()

    companion object {
        /**
         * The class a section of the given type is read as.
         */
        @JvmStatic
        fun resolveSectionClass(type: String?, styleId: String?): Class<out Section> = when (type) {
            "menu", "category_menu" -> CategoriesSection::class.java
            "category_grid" -> OpenedCategorySection::class.java
            "promotion_grid" -> PromotionsSection::class.java
            "games_grid" -> GamesGridSection::class.java
            else -> Section::class.java
        }
    }
}
