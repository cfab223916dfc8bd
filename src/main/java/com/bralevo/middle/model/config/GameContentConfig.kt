/*
 * Gson model of game content: categories, brand game names, games, filters, technology settings
 * and RTP config. Categories are looked up through an id index built from the list, and merge
 * folds another config's games, names and categories into this one without adding repeats.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.filters.FilterData
import com.bralevo.unified.commons.model.GameInfo

class GameContentConfig {

    @SerializedName("categories")
    val categories: MutableList<Category> = ArrayList()

    @SerializedName("brand_game_list")
    val gamesNames: MutableList<String> = ArrayList()

    @SerializedName(value = "games", alternate = ["full_game_list"])
    val games: MutableList<GameInfo> = ArrayList()

    @SerializedName("game_filters")
    val filterData: MutableList<FilterData> = ArrayList()

    @SerializedName("game_technologies_settings")
    val gameTechnologiesSettings = GameTechnologySettings()

    @SerializedName("rtp_config")
    val rtpConfigsMap = HashMap<String, HashMap<String, String>>()

    /**
     * Transient, so Gson neither reads nor writes this index.
     */
    @Transient
    private var categoriesMap: MutableMap<String, Category> = HashMap()

    fun getCategory(id: String): Category? {
        // The index is only built when empty, so categories added later are missed until it is
        // refilled.
        if (categoriesMap.isEmpty()) {
            fillCategoriesMap()
        }
        return categoriesMap[id]
    }

    fun getGame(id: String?) : GameInfo? {
        return if (id == null) {
            null
        } else {
            // Ids match case-insensitively, for example "Abc" finds "abc"; the first match wins.
            games.find { id.equals(it.id, true) }
        }
    }

    private fun fillCategoriesMap() {
        categoriesMap.clear()
        categories?.forEach { category ->
            categoriesMap[category.id] = category
        }
    }

    fun merge(other : GameContentConfig) {
        // Refreshes the index so category lookups below see the current list.
        fillCategoriesMap()
        // A game is added only when no game with that id exists here.
        other.games.forEach { info -> if (getGame(info.id) == null) this.games.add(info) }
        // An empty brand list means every game; other's names only extend a list this config has.
        if (this.gamesNames.isNotEmpty()) {
            other.gamesNames.forEach { if (!this.gamesNames.contains(it)) this.gamesNames.add(it) }
        }

        other.categories?.forEach { category ->
            val thisCategory = getCategory(category.id)
            if (thisCategory == null) {
                this.categories?.add(category)
            } else {
                // Appends the other category's games that this category does not already hold.
                category.games.forEach { if (!thisCategory.games.contains(it)) thisCategory.games.add(it) }
            }
        }
        // Rebuilds the index so newly added categories can be found.
        fillCategoriesMap()
    }
}
