package com.bralevo.middle.model

import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.google.gson.annotations.SerializedName

/**
 * A game category of the game content config: its games by id, in order. The icon names are set
 * from the id when the games are loaded.
 */
class Category(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: Int = 0,
    @SerializedName("games") val games: MutableList<String> = ArrayList(),
    @SerializedName("filter:filter_") override var filter: Filter? = null
) : FilteredItem {
    /**
     * Transient: never read from or written to JSON, and null until the games are loaded.
     */
    @Transient
    var icon: String? = null

    @Transient
    var backgroundIcon: String? = null
}
