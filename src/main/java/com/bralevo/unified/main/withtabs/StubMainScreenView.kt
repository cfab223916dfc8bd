/*
 * Implements the main-screen view contract so that nothing is rendered. Every add, show, update
 * and scroll call returns at once without building UI, every layout-size query returns zero, and
 * getContext throws. A presenter that drives this view still runs its own section-building logic.
 * It receives zero for every count or column value it asks for, and none of its calls has a
 * visible result.
 */
package com.bralevo.unified.main.withtabs

import android.content.Context
import android.view.View

import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.CategoriesSection
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.MainScreenContract
import com.bralevo.unified.main.categories.gameicons.CategoryRecord
import com.bralevo.unified.main.openedcategory.gametile.GameTileType

/**
 * Each override here has an empty body or a constant result, so presenter calls made in any order,
 * or repeated, leave no state behind.
 */
class StubMainScreenView(
    private val presenter: MainScreenWithTabsContract.Presenter,
    private val view: View
) : MainScreenContract.View {

    /**
     * Any caller asking for a Context gets a NullPointerException thrown here rather than a null
     * return, so code that needs resources or inflation cannot go on with this view.
     */
    override fun getContext(): Context = throw NullPointerException()
    /**
     * All five size queries return zero, Int or Float alike, so no games-per-row count or column
     * fraction taken from this view is ever positive.
     */
    override fun gamesInFixedColumnsCategory(): Int = 0
    override fun gamesInHorizontalScrollBig(): Int = 0
    override fun columnsLayout7Grid1(): Float = 0f
    override fun columnsLayout7Grid2(): Float = 0f
    override fun gamesInHorizontalScrollSmall(): Float = 0f
    override fun gamesInGridLayout5(): Float = 0f
    /**
     * The visual-state reset and the appearance animation are no-ops, so nothing has to be cleared
     * or animated between rebuilds.
     */
    override fun clearVisualState() {}
    override fun animateAppearanceIfNeeded() {}
    /**
     * From here down, each section builder accepts its arguments and discards them: no filters
     * bar, tour, games, promotions, footer, separator or search section is added.
     */
    override fun addFiltersBar(section: Section) {}
    override fun addGameTour(gameTour: GameTourModel) {}
    override fun addGamesSection(gameTileId: String) {}
    override fun addPromotionsSection(styleId: String) {}
    override fun addFooter(withFiltersBar: Boolean) {}
    /**
     * Every category-section variant ignores both its records or categories and the section
     * config, whatever the list size, including empty.
     */
    override fun addCategoriesSectionWithGameIcons(
        categoryRecords: List<CategoryRecord>,
        section: CategoriesSection
    ) {}

    override fun addCategoriesSectionBadgesVertical(
        categories: List<Category>,
        categoriesSection: CategoriesSection
    ) {}

    override fun addCategoriesSectionBadgesHorizontal(
        categories: List<Category>,
        section: CategoriesSection
    ) {}

    override fun addCategoriesSectionHorizontalScrollWithGameIcons(
        categoryRecords: List<CategoryRecord>,
        section: CategoriesSection
    ) {}

    override fun addCategoriesSectionTable(categories: List<Category>, section: CategoriesSection) {}
    override fun addCategoriesSectionType5(categories: List<Category>, section: CategoriesSection) {}
    override fun addLineSeparatorSection(style: Style) {}
    override fun addMoreAppsSection() {}
    override fun showUserVerificationSection(section: Section) {}

    override fun addSearchSection(section: Section) {}

    /**
     * The opened-category builders ignore the columns value, the expandable flag and the tile
     * type, so the zero sizes reported above never reach a layout.
     */
    override fun addOpenedCategoryLayout7(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        columns: Float
    ) {
    }

    override fun addOpenedCategoryLayout5(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        columns: Float
    ) {
    }

    override fun addOpenedCategoryHorizontalScroll(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        columns: Float
    ) {
    }

    override fun addOpenedCategoryHorizontalScrollBig(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        expandable: Boolean
    ) {
    }

    /**
     * The withRatio and high flags have no effect here either.
     */
    override fun addOpenedCategoryHorizontalScrollSmall(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        expandable: Boolean,
        withRatio: Boolean,
        high: Boolean
    ) {
    }

    override fun addOpenedCategoryFixedColumns(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        expandable: Boolean
    ) {
    }

    override fun addOpenedWithBackground(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection
    ) {
    }

    /**
     * New game lists, scroll requests and dialog messages are dropped, so a message passed in is
     * shown nowhere.
     */
    override fun updateGameList(games: List<LobbyGameInfo>) {}
    override fun scrollContentUp() {}
    override fun showMessageDialog(message: String) {}
}
