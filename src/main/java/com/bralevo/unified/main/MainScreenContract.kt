/*
 * Defines the three roles of the main lobby screen: a View that is filled section by section and
 * asked for layout sizes, a Navigator that leaves the screen, and a Presenter that receives the
 * user's actions. In MainScreenPresenter, onStart clears the view, hands the filtered sections to
 * a SectionsBuilder that holds the same view, and then calls animateAppearanceIfNeeded. After
 * that, updateGameList is pushed from a subscription that lives until onStop. Click callbacks
 * reach the Presenter, which either forwards them to the Navigator or only records analytics.
 */
package com.bralevo.unified.main

import android.content.Context
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.model.AppInfo
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.CategoriesSection
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.common.ICommonNavigator
import com.bralevo.unified.common.PresenterWithGameItem
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.categories.gameicons.CategoryRecord
import com.bralevo.unified.main.openedcategory.gametile.GameTileType
import com.bralevo.unified.ui.IView

interface MainScreenContract {
    interface View : IView {
        /**
         * The presenter calls this in createUi before any section is rebuilt, so each onStart
         * rebuilds the layout from empty rather than adding to the previous one.
         */
        fun clearVisualState()

        fun addLineSeparatorSection(style: Style)

        fun addCategoriesSectionType5(categories: List<Category>, section: CategoriesSection)

        fun addCategoriesSectionBadgesHorizontal(
            categories: List<Category>,
            section: CategoriesSection
        )

        fun addCategoriesSectionTable(categories: List<Category>, section: CategoriesSection)

        fun addCategoriesSectionWithGameIcons(
            categoryRecords: List<CategoryRecord>,
            section: CategoriesSection
        )

        fun addCategoriesSectionBadgesVertical(
            categories: List<Category>,
            categoriesSection: CategoriesSection
        )

        fun addCategoriesSectionHorizontalScrollWithGameIcons(
            categories: List<CategoryRecord>,
            categoriesSection: CategoriesSection
        )

        /**
         * divider is passed through to the view as given.
         */
        fun addOpenedCategoryLayout7(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection,
            divider: Float
        )

        fun addOpenedCategoryLayout5(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection,
            divider: Float
        )

        fun addOpenedCategoryHorizontalScroll(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection,
            divider: Float
        )

        fun addPromotionsSection(promotionStyleId: String)

        fun addSearchSection(searchSection: Section)

        fun addFiltersBar(filtersBarSection: Section)

        fun addGamesSection(gamesSectionID: String)

        /**
         * Receives every emission of GameListInteractor.gamesContentSubject, but only while the
         * presenter is subscribed, which is from onStart until onStop.
         */
        fun updateGameList(games: List<LobbyGameInfo>)

        /**
         * Called once per createUi, after all sections have been handed to the builder.
         */
        fun animateAppearanceIfNeeded()

        fun addOpenedCategoryHorizontalScrollSmall(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection,
            showGameTileTitle: Boolean,
            showScrollIndicator: Boolean,
            horizontalScroll: Boolean,
        )

        fun addOpenedCategoryHorizontalScrollBig(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection,
            showGameTileTitle: Boolean
        )

        fun addOpenedCategoryFixedColumns(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection,
            showCategoryTitle: Boolean
        )

        fun addOpenedWithBackground(
            category: Category,
            games: List<LobbyGameInfo>,
            gameTileType: GameTileType,
            openedCategorySection: OpenedCategorySection
        )

        fun addFooter(showControls: Boolean)

        /*
         * user verification
         */

        fun showUserVerificationSection(userVerificationSection: Section)
        /**
         * Like the other add methods, this appends a section, so order of calls decides on-screen
         * order.
         */
        fun addMoreAppsSection()
        /**
         * The presenter uses this context to install a downloaded package or to open a Google Play
         * link.
         */
        fun getContext(): Context

        // configuration
        fun gamesInFixedColumnsCategory(): Int
        fun gamesInHorizontalScrollBig(): Int
        fun gamesInHorizontalScrollSmall(): Float
        fun gamesInGridLayout5(): Float
        fun columnsLayout7Grid1(): Float
        fun columnsLayout7Grid2(): Float

        /**
         * The presenter calls this from headerClicked.
         */
        fun scrollContentUp()
        fun addGameTour(gameTour: GameTourModel)
        /**
         * The presenter passes the already localized LOBBY_GAME_TOUR_INFO_MESSAGE text.
         */
        fun showMessageDialog(message: String)
    }

    /**
     * The presenter also calls handlePromotionClick and openExternalApp on this navigator, both
     * inherited from ICommonNavigator.
     */
    interface Navigator : ICommonNavigator {
        fun showMoreAppsScreen()
        fun openCategory(category: Category)
        /**
         * This overload carries the games the section already showed; the presenter copies its
         * List into a new ArrayList to match this type.
         */
        fun openCategory(category: Category, categoryGames: ArrayList<LobbyGameInfo>)
        /**
         * The title may be null; the presenter passes a localized title for the promotions page.
         */
        fun openImsPage(type: UrlType, title: String?)
        fun openUrlWithMode(url: String)
        fun openGameTour(tour: GameTourModel)
    }

    /**
     * Each method answers one user action from the view; filterButtonClicked and sortButtonClicked
     * only record analytics, while most of the others navigate.
     */
    interface Presenter : PresenterWithGameItem {
        fun categoryClicked(category: Category)
        fun onMoreClicked(category: Category, games: List<LobbyGameInfo>)
        fun promotionsMoreButtonClicked()
        fun promotionBannerClicked(promotionItem: PromotionItem)
        fun onItemClick(appModel: AppInfo, downloadItem: DownloadItem?)
        fun onProgressClick(downloadItem: DownloadItem)
        fun onMoreInfoClicked(url: String)
        fun onGameTourClicked(gameTour: GameTourModel)
        fun onShowGameToutInfoClicked()
        fun filterButtonClicked()
        fun sortButtonClicked()
    }
}
