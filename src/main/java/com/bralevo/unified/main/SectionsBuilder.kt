/*
 * Turns a list of lobby config sections into calls on the main screen view, in list order, and
 * then adds a footer. Before the loop the games may be rearranged through one AutoRearranging
 * instance, unless the licensee settings disable it. Every category's game list is later read
 * through that same instance. Each section type goes to a helper that picks a view method from the
 * section's style id and reports whether it added anything. That flag drives separator collapsing,
 * and a filters bar changes how the footer is added.
 */
package com.bralevo.unified.main

import com.bralevo.game.GameLayer
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.CategoriesSection
import com.bralevo.middle.model.config.lobby.GamesGridSection
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.model.config.lobby.PromotionsSection
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.categories.gameicons.CategoryRecord
import com.bralevo.unified.main.openedcategory.gametile.GameTileType

/**
 * buildSections is the only public method; every other method is a helper reached from it, and the
 * class keeps no state of its own besides autoRearranging.
 */
class SectionsBuilder(private val view: MainScreenContract.View,
                      private val lobbyRepository: LobbyRepository,
                      private val gameLayer: GameLayer) {

    /**
     * Built once, with the licensee settings as they are at construction; buildSections reads the
     * disable flag again on every call.
     */
    private val autoRearranging = AutoRearranging(gameLayer, lobbyRepository.licenseeSettingsConfig);

    fun buildSections(sections: List<Section>) {
        // Runs on the whole list before any section is dispatched, so it happens once per build
        // and before any helper asks autoRearranging for a category's games.
        if (!lobbyRepository.licenseeSettingsConfig.isGamesAutoRearrangingDisabled) {
            autoRearranging.rearrangeGames(sections)
        }

        // Set by any filters bar in the list and passed to the footer after the loop.
        var hasFiltersBarSection = false
        var addSection: Boolean
        // Holds the type of the last section that actually added something, starting empty so a
        // leading separator is drawn. Dropped sections don't update it. For example, separator,
        // then a category_grid whose category has no games, then separator: the second separator
        // is skipped.
        var prevSectionType = ""

        for (section in sections) {
            // Reset for each section; an unknown type leaves it false, so that section is ignored
            // and doesn't change prevSectionType.
            addSection = false
            when (section.type) {
                "separator" -> {
                    // two separators in a row are collapsed into one
                    if (prevSectionType != "separator")
                        // addLineSeparatorSection returns true even when no style is found, so a
                        // separator that draws nothing still blocks a separator right after it.
                        addSection = addLineSeparatorSection(section)
                }
                "menu", "category_menu" -> addSection = addCategoriesMenu(section as CategoriesSection)
                "category_grid" -> addSection = addOpenedCategory(section as OpenedCategorySection)
                "promotion_grid" -> addSection = addPromotion(section as PromotionsSection)
                "view" -> addSection = addView(section)
                "other_apps" -> {
                    view.addMoreAppsSection()
                    addSection = true
                }
                "games_grid" -> {
                    // The helper requires tileId to be non-null; its !! throws otherwise.
                    addGamesGrid(section as GamesGridSection)
                    addSection = true
                }
                "user_verification" -> addSection = showUserVerification(section)
                "filters_bar" -> {
                    view.addFiltersBar(section)
                    addSection = true
                    hasFiltersBarSection = true
                }
            }
            // Only sections that reached the view count as the previous section.
            if (addSection)
                prevSectionType = section.type
        }
        // Always called, once, after every section has been handled.
        view.addFooter(hasFiltersBarSection)
    }

    /**
     * Returns true only when user verification is enabled in the licensee settings; otherwise the
     * section is dropped and doesn't count for separator tracking.
     */
    private fun showUserVerification(section: Section): Boolean {
        var addSection = false
        if (lobbyRepository.licenseeSettingsConfig.isUserVerificationEnabled) {
            view.showUserVerificationSection(section)
            addSection = true
        }
        return addSection
    }

    private fun addGamesGrid(section: GamesGridSection) {
        view.addGamesSection(section.tileId!!)
    }

    /**
     * Maps the style id to one of six layouts, and the three badge styles share the vertical one.
     * A null or unknown style returns false, so nothing is added.
     */
    private fun addCategoriesMenu(categoriesSection: CategoriesSection): Boolean {
        var addSection = false
        categoriesSection.styleId?.let {
            when (it) {
                "grid_game:categories_menu_layout_1" -> {
                    addCategoriesTable(categoriesSection)
                    addSection = true
                }
                "grid_game:categories_menu_layout_2_type_1" -> {
                    addCategoriesHorizontalScrollWithGameIcons(categoriesSection)
                    addSection = true
                }
                "grid_game:categories_menu_layout_2_type_2" -> {
                    addCategoriesWithGameIcons(categoriesSection)
                    addSection = true
                }
                "grid_game:categories_menu_layout_5" -> {
                    addCategoriesType5(categoriesSection)
                    addSection = true
                }
                "grid_game:categories_menu_layout_6",
                "grid_game:categories_menu_badges_vertical_small",
                "grid_game:categories_menu_badges_vertical_big" -> {
                    addCategoriesBadgesVertical(categoriesSection)
                    addSection = true
                }
                "grid_game:categories_menu_layout_7" -> {
                    addCategoriesBadgesHorizontal(categoriesSection)
                    addSection = true
                }
            }
        }
        return addSection
    }

    /**
     * Returns false when gameLayer doesn't know the category id or the category has no games. A
     * non-empty category returns true even if its style is null or matches no branch.
     */
    private fun addOpenedCategory(openedCategorySection: OpenedCategorySection): Boolean {
        var addSection = false
        val category = gameLayer.getCategory(openedCategorySection.categoryId)
        if (category != null) {
            val games: List<LobbyGameInfo> = games(category)
            if (games.isNotEmpty()) {
                openedCategorySection.styleId?.let {
                    when (it) {
                        "grid_game:grid_layout_1" -> {
                            // The two flags are drawRatio and showIndexes: layout_1 sets neither,
                            // layout_3 shows indexes, and layout_3_with_ratio draws the ratio.
                            addOpenedCategoryHorizontalScrollSmall(openedCategorySection, category, games, false, false)
                        }
                        "grid_game:grid_layout_3" -> {
                            addOpenedCategoryHorizontalScrollSmall(openedCategorySection, category, games, false, true)
                        }
                        "grid_game:grid_layout_3_with_ratio" -> {
                            addOpenedCategoryHorizontalScrollSmall(openedCategorySection, category, games, true, false)
                        }
                        "grid_game:grid_layout_4" -> {
                            addOpenedCategoryFixedColumns(openedCategorySection, category, games)
                        }
                        "grid_game:grid_layout_5" -> {
                            addOpenedCategoryLayout5(openedCategorySection, category, games)
                        }
                        "grid_game:grid_layout_6" -> {
                            addOpenedCategoryHorizontalScrollBig(openedCategorySection, category, games)
                        }
                        "grid_game:grid_layout_7_type_1" -> {
                            // Layout 7 types 1 and 2 differ only in the column count the view
                            // supplies.
                            addOpenedCategoryLayout7(openedCategorySection, view.columnsLayout7Grid1(), category, games)
                        }
                        "grid_game:grid_layout_7_type_2" -> {
                            addOpenedCategoryLayout7(openedCategorySection, view.columnsLayout7Grid2(), category, games)
                        }
                        "grid_game:grid_layout_7_type_3" -> {
                            addOpenedCategoryWithBackground(openedCategorySection, category, games)
                        }
                    }
                }
                // a non-empty category counts as added whatever its style
                addSection = true
            }
        }
        return addSection
    }

    /**
     * Accepts only the four promotion styles listed; any other style, including null, returns
     * false.
     */
    private fun addPromotion(promotionsSection: PromotionsSection): Boolean {
        var ok = false
        promotionsSection.styleId?.let {
            when (it) {
                "promotion_banners:promotion_1",
                "promotion_banners:promotion_2",
                "promotion_banners:promotion_3",
                "promotion_banners:promotion_4" -> {
                    addPromotionsSection(promotionsSection)
                    ok = true
                }
            }
        }
        return ok
    }

    private fun addPromotionsSection(section: PromotionsSection) {
        // addPromotion calls this only after styleId matched a branch, so the !! can't meet null
        // here.
        view.addPromotionsSection(section.styleId!!);
    }

    private fun addCategoriesTable(categoriesSection: CategoriesSection) {
        // Keeps the order of the section's ids and drops ids with no category.
        val categories = fromCategoryIds(categoriesSection.categories)
        view.addCategoriesSectionTable(categories, categoriesSection)
    }

    private fun addCategoriesHorizontalScrollWithGameIcons(categoriesSection: CategoriesSection) {
        // Ignores the section's own category ids and loads categories from the repository with the
        // argument 1, as the badge and type 5 layouts also do.
        val categories = lobbyRepository.getCategories(1)
        val records = mutableListOf<CategoryRecord>()
        for (category in categories) {
            // Each record carries at most three games from the category's list as autoRearranging
            // returns it.
            records.add(CategoryRecord(category, games(category, 3)))
        }

        view.addCategoriesSectionHorizontalScrollWithGameIcons(records, categoriesSection)
    }

    private fun addCategoriesWithGameIcons(categoriesSection: CategoriesSection) {
        val categories = fromCategoryIds(categoriesSection.categories)
        val records = mutableListOf<CategoryRecord>()
        for (category in categories) {
            records.add(CategoryRecord(category, games(category, 3)))
        }

        view.addCategoriesSectionWithGameIcons(records, categoriesSection)
    }

    private fun addCategoriesBadgesVertical(categoriesSection: CategoriesSection) {
        val categories = lobbyRepository.getCategories(1)
        view.addCategoriesSectionBadgesVertical(categories, categoriesSection)
    }

    private fun addCategoriesBadgesHorizontal(categoriesSection: CategoriesSection) {
        val categories = lobbyRepository.getCategories(1)
        view.addCategoriesSectionBadgesHorizontal(categories, categoriesSection)
    }

    private fun addCategoriesType5(section: CategoriesSection) {
        val categories = lobbyRepository.getCategories(1)
        view.addCategoriesSectionType5(categories, section)
    }

    private fun addLineSeparatorSection(section: Section): Boolean {
        // Looks the style up by the section's style id; when none is found nothing is drawn, but
        // the section still counts as added.
        val style = lobbyRepository.styles[section.styleId]
        if (style != null) {
            view.addLineSeparatorSection(style);
        }
        return true
    }

    private fun addOpenedCategoryWithBackground(section: OpenedCategorySection, category: Category, games: List<LobbyGameInfo>) {
        val tileType = GameTileType.fromTileId(section.tileId)
        view.addOpenedWithBackground(category, games, tileType, section)
    }

    private fun addOpenedCategoryHorizontalScrollSmall(section: OpenedCategorySection, category: Category, games: List<LobbyGameInfo>, drawRatio: Boolean, showIndexes: Boolean) {
        // The view gives a Float here. With 10 games and 4.5 visible, the expand button shows. The
        // full list is still passed, not trimmed.
        val maxGamesCount: Float = view.gamesInHorizontalScrollSmall()
        val showExpandButton = games.size > maxGamesCount
        val tileType = GameTileType.fromTileId(section.tileId)
        view.addOpenedCategoryHorizontalScrollSmall(category, games, tileType, section, showExpandButton, drawRatio, showIndexes)
    }

    private fun addOpenedCategoryHorizontalScrollBig(section: OpenedCategorySection, category: Category, games: List<LobbyGameInfo>) {
        val maxGamesCount: Int = view.gamesInHorizontalScrollBig()
        // Same rule as the small scroll but with an Int limit; the full list is passed untrimmed.
        val showExpandButton = games.size > maxGamesCount
        val tileType = GameTileType.fromTileId(section.tileId)
        view.addOpenedCategoryHorizontalScrollBig(category, games, tileType, section, showExpandButton)
    }

    private fun addOpenedCategoryFixedColumns(section: OpenedCategorySection, category: Category, games: List<LobbyGameInfo>) {
        val maxGamesCount: Int = view.gamesInFixedColumnsCategory()
        val showExpandButton = games.size > maxGamesCount
        // Unlike the scroll layouts, the list is trimmed. With 12 games and a limit of 9, the
        // first 9 are passed with the expand button. With exactly 9 games, all are passed and
        // there is no button.
        val finalGames = if (showExpandButton) games.subList(0, maxGamesCount) else games
        val tileType = GameTileType.fromTileId(section.tileId)
        view.addOpenedCategoryFixedColumns(category, finalGames, tileType, section, showExpandButton)
    }

    private fun addOpenedCategoryLayout7(section: OpenedCategorySection, columns: Float, category: Category, games: List<LobbyGameInfo>) {
        val tileType = GameTileType.fromTileId(section.tileId)
        // The Float column count from the view is passed through unchanged.
        view.addOpenedCategoryLayout7(category, games, tileType, section, columns)
    }

    private fun addOpenedCategoryLayout5(section: OpenedCategorySection, category: Category, games: List<LobbyGameInfo>) {
        val tileType = GameTileType.fromTileId(section.tileId)
        // The count for layout 5 comes from the view and goes to it unchanged; the games list
        // isn't trimmed here.
        view.addOpenedCategoryLayout5(category, games, tileType, section, view.gamesInGridLayout5())
    }

    /**
     * Accepts only the search and more-apps style ids and returns true for them. A null or any
     * other style returns false. The more-apps style adds the same section as the other_apps type.
     */
    private fun addView(section: Section): Boolean {
        val styleId = section.styleId
        if (styleId != null) {
            when (styleId) {
                "style:search" -> view.addSearchSection(section)
                "more_apps:more_apps_" -> view.addMoreAppsSection()
                else -> return false
            }
            return true
        }
        return false
    }

    /**
     * Unknown ids are skipped silently, so an empty or fully unknown id list yields an empty list.
     */
    private fun fromCategoryIds(ids: List<String>): List<Category> {
        val categories: MutableList<Category> = ArrayList()
        for (id in ids) {
            val category: Category? = gameLayer.getCategory(id)
            if (category != null) {
                categories.add(category)
            }
        }
        return categories
    }

    private fun games(category: Category, limit: Int): List<LobbyGameInfo> {
        val games = games(category)
        // With a limit of 3 and 5 games, the first 3 are returned as a subList view of the full
        // list. With 3 or fewer games, the list itself is returned.
        return if (games.size > limit) games.subList(0, limit) else games
    }

    private fun games(category: Category): List<LobbyGameInfo> {
        // Every game list this class uses comes through here, so all layouts see the games in the
        // order autoRearranging gives.
        return autoRearranging.getCategoryGames(category)
    }
}
