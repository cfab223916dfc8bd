/*
 * Reorders the games of the lobby's category-grid sections so that games already near the top of
 * an earlier section move to the back of later ones. The primary section keeps its order. This is
 * the "recently_played" section, or the first grid section if there is none. Each later section,
 * in section order, is reordered against every section already processed. The results are kept per
 * category id. getCategoryGames serves them only after rearrangeGames has run and while the
 * licensee setting allows it. Otherwise it asks the game layer directly.
 */
package com.bralevo.unified.main

import com.bralevo.game.GameLayer
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.unified.commons.model.LicenseeSettings
import com.bralevo.unified.commons.model.LobbyGameInfo

class AutoRearranging(private val gameLayer: GameLayer, private val licenseeSettings: LicenseeSettings) {

    companion object {
        /**
         * Only this many games at the top of a section count as visible when sections are
         * compared.
         */
        private var NUMBER_OF_REARRANGED_GAMES = 8
    }

    /**
     * Insertion order gives the order in which earlier sections are compared. A repeated category
     * id replaces the earlier entry for that id.
     */
    private val sectionGamesMap = LinkedHashMap<String, SectionGames>()

    fun getCategoryGames(category: Category): List<LobbyGameInfo> {
        // The licensee flag is checked again here, so entries left from an earlier run are ignored
        // once rearranging is disabled.
        return if (!licenseeSettings.isGamesAutoRearrangingDisabled && sectionGamesMap.containsKey(category.id))
            sectionGamesMap[category.id]!!.games
        else
            gameLayer.getLobbyGames(category)
    }

    fun rearrangeGames(sections: List<Section>) {
        if (licenseeSettings.isGamesAutoRearrangingDisabled) return

        // The cache is cleared first, so categories missing from the new sections fall back to the
        // game layer.
        sectionGamesMap.clear()

        val openedCategorySections = getOpenedCategorySections(sections)
        if (openedCategorySections.isEmpty()) return

        val primarySection = findPrimarySection(openedCategorySections)
        // The primary section is null only for an empty list, which was already returned above, so
        // this branch always runs here.
        if (primarySection != null) {

            val primarySectionGames = initSectionGames(getSectionGames(primarySection))
            sectionGamesMap[primarySection.categoryId] = primarySectionGames

            openedCategorySections
                    .filter { it !== primarySection }
                    .forEach {
                        val sectionGames = initSectionGames(getSectionGames(it))
                        // Each pass moves games visible in an earlier section to the back. Example
                        // with a limit of 8: if the primary section shows {a,b,c} and the new
                        // section is [a,x,b,y], the new section becomes [x,y,a,b].
                        sectionGamesMap.values.forEach { rearrangeSection(it, sectionGames) }
                        sectionGamesMap[it.categoryId] = sectionGames
                    }
        }
    }

    private fun getOpenedCategorySections(sections: List<Section>): List<OpenedCategorySection> {
        val openedCategorySections = mutableListOf<OpenedCategorySection>()
        sections.forEach {
            // The cast follows from the type string alone. If an object has that type but a
            // different class, it throws ClassCastException.
            if (it.type == "category_grid")
                openedCategorySections.add(it as OpenedCategorySection)
        }

        return openedCategorySections
    }

    private fun findPrimarySection(sections: List<OpenedCategorySection>): OpenedCategorySection? {
        if (sections.isEmpty()) return null

        sections.forEach {
            // The match ignores case, and the first matching section wins.
            if (it.categoryId.equals("recently_played", true)) return it
        }

        return sections[0]
    }

    private fun getSectionGames(section: OpenedCategorySection): List<LobbyGameInfo> {
        val category = gameLayer.getCategory(section.categoryId)
        // An unknown category still gets a map entry with an empty game list.
        return if (category != null) gameLayer.getLobbyGames(category) else emptyList()
    }

    private fun initSectionGames(games: List<LobbyGameInfo>): SectionGames {
        val sectionGames = SectionGames()
        sectionGames.games.addAll(games)
        sectionGames.updateVisibleGames()
        return sectionGames
    }

    /**
     * This is a stable split: games keep their relative order inside both the hidden and the
     * visible group.
     */
    private fun rearrangeSection(rearrangedSection: SectionGames, sectionToRearrange: SectionGames) {
        val notVisibleGames = mutableListOf<LobbyGameInfo>()
        val visibleGames = mutableListOf<LobbyGameInfo>()

        sectionToRearrange.games.forEach {
            if (rearrangedSection.visibleGames.contains(it.id))
                visibleGames.add(it)
            else
                notVisibleGames.add(it)
        }

        sectionToRearrange.games.clear()
        sectionToRearrange.games.addAll(notVisibleGames)
        sectionToRearrange.games.addAll(visibleGames)

        sectionToRearrange.updateVisibleGames()
    }

    private class SectionGames {

        val games = ArrayList<LobbyGameInfo>()

        val visibleGames = HashSet<String>()

        internal fun updateVisibleGames() {
            visibleGames.clear()
            // Math.min keeps short lists within bounds. Games with a null id are never counted as
            // visible, so they always go into the hidden group.
            for (i in 0 until Math.min(games.size, NUMBER_OF_REARRANGED_GAMES)) {
                if (games[i].id != null) visibleGames.add(games[i].id!!)
            }
        }
    }
}
