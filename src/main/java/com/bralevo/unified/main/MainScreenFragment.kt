/*
 * Builds the casino home screen as one RecyclerView whose content is a stack of sections, such as
 * category menus, game rows, promotions, search, user verification, a game tour, other apps and a
 * footer. The presenter created in createPresenter calls the add* methods in whatever order it
 * chooses, and each call appends a section to a single SectionableRecyclerAdapter. The adapter and
 * the style tables are created in createPresenter, while spanCount, the layout manager and the
 * views are set up in onViewCreated. The adapter's saved state is written into the fragment
 * arguments in onDestroy and read back the next time createPresenter runs.
 */
package com.bralevo.unified.main

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.model.AppInfo
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.lobby.CategoriesSection
import com.bralevo.middle.model.config.lobby.LobbyStyles
import com.bralevo.middle.model.config.lobby.OpenedCategorySection
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.common.GameItemCallbackWithPresenter
import com.bralevo.unified.common.PresenterWithGameItem
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.footer.FooterCoordinatorLayout
import com.bralevo.unified.footer.FooterItemDecoration
import com.bralevo.unified.gametour.GameTourSection
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.main.categories.badges.horizontal.CategoriesSectionBadgesHorizontal
import com.bralevo.unified.main.categories.badges.vertical.CategoriesSectionBadgesVertical
import com.bralevo.unified.main.categories.gameicons.CategoriesSectionWithGameIcons
import com.bralevo.unified.main.categories.gameicons.CategoryRecord
import com.bralevo.unified.main.categories.gameicons.horizontalscroll.CategoriesSectionHorizontalScroll
import com.bralevo.unified.main.categories.table.CategoriesTableSection
import com.bralevo.unified.main.categories.type5.CategoriesSectionType5
import com.bralevo.unified.main.footer.FooterSection
import com.bralevo.unified.main.gamelist.filters.FilterDialog
import com.bralevo.unified.main.gamelist.filters.SortingDialog
import com.bralevo.unified.main.moreapps.AppItemView
import com.bralevo.unified.main.moreapps.OtherAppsSection
import com.bralevo.unified.main.openedcategory.fixedcolumns.CategoryHeaderSectionFixedColumns
import com.bralevo.unified.main.openedcategory.fixedcolumns.CategorySection
import com.bralevo.unified.main.openedcategory.fixedcolumns.GamesSection
import com.bralevo.unified.main.openedcategory.gametile.GameItemViewFactory
import com.bralevo.unified.main.openedcategory.gametile.GameTileType
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.main.openedcategory.horizontalscroll.GamesSectionHorizontalScroll
import com.bralevo.unified.main.promotion.BannerSection
import com.bralevo.unified.main.search.SearchSection
import com.bralevo.unified.main.sorting.SortingPanel
import com.bralevo.unified.main.verification.UserVerificationSection
import com.bralevo.unified.recycler.InvisibleItemLayouter
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.recycler.SectionableSpanSizeLookup
import com.bralevo.unified.recycler.stickyheaders.TopSnappedStickyGridLayoutManager
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.bannerview.BannerViewListener
import io.reactivex.functions.Consumer

class MainScreenFragment : HeaderFragment<MainScreenContract.Presenter, MainScreenContract.Navigator>(), MainScreenContract.View {

    /**
     * Read from resources in onViewCreated and zero until then. The add* methods divide it by a
     * column count to get each tile's span size, so they must run after the view exists or every
     * span size comes out as 0.
     */
    private var spanCount: Int = 0
    /**
     * Created in createPresenter rather than with the view. It holds every section the presenter
     * adds, and its state is saved into the arguments in onDestroy.
     */
    private lateinit var adapter: SectionableRecyclerAdapter
    /**
     * Style table keyed by style id strings. Most add* methods look up section.styleId and
     * section.tileId here and assert the result is present.
     */
    private lateinit var layoutConfig: LobbyStyles
    private var homeStyle: Style? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only by addGamesSection. Until then updateGameList has nothing to update.
     */
    private var gamesSection: GamesSection? = null
    /**
     * Holds the same key that createPresenter uses to load homeStyle.
     */
    override val configType: String
        get() = "screen_home:home"
    override val screenName: String
        get() = "home"
    override val fragmentScope: FragmentScope
        get() = FragmentScope.Casino
    override val action: Action
        get() = Action.Home

    /**
     * Category taps from every category section are forwarded to the presenter, which must already
     * exist when a tap arrives.
     */
    private val onCategoryClickListener = object: OnCategoryClickListener {
        override fun onCategoryClicked(category: Category) {
            presenter!!.categoryClicked(category)
        }
    }

    /**
     * Forwards a "more" tap together with the games the row was showing.
     */
    private val onMoreClickListener = object: OnMoreClickListener {
        override fun onMoreClicked(category: Category, games: List<LobbyGameInfo>) {
            presenter!!.onMoreClicked(category, games)
        }
    }

    /**
     * Search goes straight to the navigator, not through the presenter.
     */
    private val onSearchListener = object: OnSearchListener {
        override fun onSearch(searchText: String?) {
            navigator!!.showSearch(searchText)
        }
    }

    private var itemLayouter: InvisibleItemLayouter? = null
    private var appBarLayout: AppBarLayout? = null

    override fun createPresenter(savedInstanceState: Bundle?): MainScreenContract.Presenter {
        // Restores the adapter state that onDestroy stored under KEY_ADAPTER_STATE. When there are
        // no arguments or no saved entry, the adapter starts fresh.
        val savedState: Parcelable? = if (arguments != null && requireArguments().containsKey(KEY_ADAPTER_STATE))
            requireArguments().getParcelable(KEY_ADAPTER_STATE)
        else
            null
        // The layouter is kept in a field and also handed to the adapter, so both use the same
        // instance.
        itemLayouter = InvisibleItemLayouter()
        adapter = SectionableRecyclerAdapter(itemLayouter!!, savedState)
        // Both style tables are captured once here, so style changes made in the repository later
        // are not seen by this fragment.
        layoutConfig = middle.lobbyRepository.styles
        homeStyle = middle.lobbyRepository.commonStyles.getConfigStyle("screen_home:home")
        return MainScreenPresenter(this, navigator!!, middle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment built with noHeader(), as newInstance does, inflates the inner layout. Both
        // layouts must contain main_appbar and games_list, because onViewCreated requires both.
        return inflater.inflate(
                if (noHeader) R.layout.fragment_main_screen_inner else R.layout.fragment_main_screen,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarLayout = requireViewById<AppBarLayout>(R.id.main_appbar)
        recyclerView = requireViewById<RecyclerView>(R.id.games_list)
        // spanCount is the grid's total span budget for the add* methods. The layout manager below
        // is built with listColumnCount instead.
        spanCount = resources.getInteger(R.integer.main_screen_total_span_count)
        val layoutManager = TopSnappedStickyGridLayoutManager(context, listColumnCount, adapter).apply {
            // The lookup lets each section report its own span size, so different sections can use
            // different column counts in one grid.
            spanSizeLookup = SectionableSpanSizeLookup(adapter, this)
            elevateHeaders(true)
        }
        recyclerView.apply {
            adapter = this@MainScreenFragment.adapter
            this.layoutManager = layoutManager
            // The adapter is also registered as the child attach listener, so it is told when
            // section views enter and leave the screen.
            addOnChildAttachStateChangeListener(this@MainScreenFragment.adapter)
        }

        headerView.addMode(4)

        val stickyHeaderContainer = findViewById<LinearLayout>(R.id.sticky_header_container)!!
        // Raised above the list so sticky headers are drawn over the scrolling content.
        stickyHeaderContainer.bringToFront()
        // When the main element style exists, it styles the root view, the list and the sticky
        // container margins. In that case it must also define the content list style, because the
        // margins call asserts that style is non-null.
        if(layoutConfig["screen_main_element:main"] != null) {
            StyleHelper.applyViewStyle(view, layoutConfig["screen_main_element:main"])
            val contentStyle = layoutConfig["screen_main_element:main"]!!.getContentStyle("view:main_screen_content_list")
            StyleHelper.applyViewStyle(recyclerView, contentStyle)
            StyleHelper.applyViewMargins(stickyHeaderContainer, contentStyle!!)
        }
        // Finds dialogs that childFragmentManager still holds, for example after the fragment is
        // recreated, and hands them to the layout listener with the view.
        val sortingDialog = childFragmentManager.findFragmentByTag(SORT_TAG) as? SortingDialog
        val filterDialog = childFragmentManager.findFragmentByTag(FILTERS_TAG) as? FilterDialog

        view.viewTreeObserver.addOnGlobalLayoutListener(
            ViewCreatedGlobalLayoutListener(this, view, sortingDialog, filterDialog)
        )
    }

    override fun applyScreenBackground(rootView: View) {
        StyleHelper.applyViewStyle(rootView, homeStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter unhooks the RecyclerView from an adapter that lives longer than the
        // view.
        recyclerView.adapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if(arguments != null) {
            val arguments = requireArguments()
            val state = adapter.saveInstanceState()
            arguments.putParcelable(KEY_ADAPTER_STATE, state)
        }
    }

    override fun scrollContentUp() {
        // Expands the app bar first so the header shows again as the list returns to position 0.
        appBarLayout!!.setExpanded(true, true)
        recyclerView.smoothScrollToPosition(0)
    }

    override fun gamesInFixedColumnsCategory(): Int {
        // One less than the configured column count. For example, a resource value of 4 gives 3
        // games.
        return resources.getInteger(R.integer.opened_category_fixed_columns_type_columns) - 1
    }

    override fun gamesInHorizontalScrollSmall(): Float {
        return resources.getString(R.string.opened_category_horizontal_scroll_small_columns).toFloat()
    }

    override fun gamesInGridLayout5(): Float {
        return resources.getString(R.string.open_category_layout_5).toFloat()
    }

    override fun addFiltersBar(section: Section) {
        val rootView = view
        rootView?.apply {
            // The sorting panel is shown and styled only when the section's style is found. The
            // filter and sort click listeners are attached in either case.
            val style = middle.lobbyRepository.styles[section.styleId ?: ""]
            if (style != null) {
                rootView.findViewById<SortingPanel>(R.id.sorting_panel).applyStyles(style)
                rootView.findViewById<SortingPanel>(R.id.sorting_panel).visibility = View.VISIBLE
            }
            findViewById<SortingPanel>(R.id.sorting_panel).filtersView.apply {
                setOnClickListener(FiltersClickListener(rootView, this@MainScreenFragment, section))
            }
            findViewById<SortingPanel>(R.id.sorting_panel).sortView.apply {
                setOnClickListener(SortClickListener(rootView, this@MainScreenFragment, section))
            }
        }
    }

    override fun gamesInHorizontalScrollBig(): Int {
        return resources.getInteger(R.integer.opened_category_horizontal_scroll_big_columns)
    }

    override fun columnsLayout7Grid1(): Float {
        return resources.getString(R.string.open_category_layout_7_type_1_columns).toFloat()
    }

    override fun columnsLayout7Grid2(): Float {
        return resources.getString(R.string.open_category_layout_7_type_2_columns).toFloat()
    }

    override fun clearVisualState() {
        // Removes every section, then sets the same adapter again so the RecyclerView drops the
        // views it still holds and rebinds from the now-empty adapter.
        adapter.clearSections()
        recyclerView.adapter = adapter
    }

    override fun addCategoriesSectionHorizontalScrollWithGameIcons(categoryRecords: List<CategoryRecord>, model: CategoriesSection) {
        val columns = resources.getInteger(R.integer.sections_horizontal_scroll_with_game_icons_columns)
        val styles = layoutConfig[model.styleId]
        // This section type requires its style to exist in layoutConfig. The login state is read
        // once, when the section is created.
        val section = CategoriesSectionHorizontalScroll(context, categoryRecords, columns, styles!!, middle.userService.userState.isLoggedIn).apply {
            setCategoryClickListener(onCategoryClickListener)
        }
        adapter.addSection(section, model.isSticky)
    }

    override fun addCategoriesSectionWithGameIcons(categoryRecords: List<CategoryRecord>, model: CategoriesSection) {
        val columnsFirstRow = resources.getInteger(R.integer.sections_with_game_icons_first_row_columns)
        val columnsOtherRows = resources.getInteger(R.integer.sections_with_game_icons_other_rows_columns)
        // Splits the records into a first row and the rest. For example, with 7 records and 3
        // first-row columns, the first row is records 0..2 and the second section gets 3..6. With
        // 3 records or fewer there is only one section.
        val firstRow: List<CategoryRecord> = if (categoryRecords.size > columnsFirstRow)
            categoryRecords.subList(0, columnsFirstRow)
        else
            categoryRecords
        val styles: Style? = layoutConfig[model.styleId]
        // Span size per tile is spanCount divided by the row's column count. For example, 12 spans
        // and 3 columns give 4 spans per icon, and integer division drops any remainder.
        val section = CategoriesSectionWithGameIcons(context, firstRow.toMutableList(), spanCount / columnsFirstRow, styles!!, onCategoryClickListener, middle.userService.userState.isLoggedIn)
        adapter.addSection(section, model.isSticky)

        if (categoryRecords.size > columnsFirstRow) {
            val otherRows = categoryRecords.subList(columnsFirstRow, categoryRecords.size)
            // The remaining rows use their own column count but the same style and listener.
            val section = CategoriesSectionWithGameIcons(context, otherRows.toMutableList(), spanCount / columnsOtherRows, styles, onCategoryClickListener, middle.userService.userState.isLoggedIn)
            adapter.addSection(section, model.isSticky)
        }

        // The line break is added after both sections in every case, so the next section starts on
        // a fresh row.
        adapter.addNewLine(context)
    }


    override fun addCategoriesSectionTable(categories: List<Category>, model: CategoriesSection) {
        // Uses a fixed style key instead of the section's styleId. When that key is missing, the
        // table is built with a null style instead of failing.
        layoutConfig["grid_game:categories_menu_layout_1"]?.apply {
            adapter.addSection(
                CategoriesTableSection(context, categories, onCategoryClickListener, this),
                model.isSticky
            )
        } ?: run {
            adapter.addSection(
                CategoriesTableSection(context, categories, onCategoryClickListener, null),
                model.isSticky
            )
        }
    }

    override fun addOpenedCategoryHorizontalScrollSmall(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        expandable: Boolean,
        withRatio: Boolean,
        high: Boolean
    ) {
        // Small-row column counts are stored as string resources so they can be fractional. A 3x4
        // device gets its own value.
        val columns = if (AndroidUtils.is3x4Device(context))
            resources.getString(R.string.opened_category_horizontal_scroll_small_columns_3x4)
        else
            resources.getString(R.string.opened_category_horizontal_scroll_small_columns)

        // withRatio takes precedence over the device-based choice above.
        val columnCount = if (withRatio)
            resources.getString(R.string.opened_category_horizontal_scroll_small_columns_ice).toFloat()
        else
            columns.toFloat()

        val itemViewFactory = GameItemViewFactory.Provider.get().getFactory(gameTileType)
        val style = layoutConfig[section.styleId]
        val tileStyle = layoutConfig[section.tileId]
        val scroll = GamesSectionHorizontalScroll(
            context, middle, category,
            games,
            itemViewFactory,
            columnCount,
            style!!,
            tileStyle!!,
                section.gridId!!
        ).apply {
            setHigh(high)
            setMoreClickListener(onMoreClickListener)
            // Game taps go through the presenter, which must implement PresenterWithGameItem for
            // this cast to succeed.
            setGameClickListener(GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem))
            moreButtonVisibility = if (expandable) View.VISIBLE else View.GONE
            // Sets isEquilateral on the object that defaultIconType returns before that object is
            // assigned as the section's type.
            type = gameTileType.defaultIconType.apply {
                isEquilateral = resources.getBoolean(R.bool.gameEquilateralIconTile)
            }
        }
        adapter.addSection(scroll, section.isSticky)
    }

    override fun addOpenedCategoryHorizontalScrollBig(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        expandable: Boolean
    ) {
        val columnCount = resources.getInteger(R.integer.opened_category_horizontal_scroll_big_columns)
        val itemViewFactory = GameItemViewFactory.Provider.get().getFactory(gameTileType)
        val style = layoutConfig[section.styleId]
        val tileStyle = layoutConfig[section.tileId]
        val gamesSection = GamesSectionHorizontalScroll(
            context, middle, category,
            games,
            itemViewFactory,
            columnCount.toFloat(),
            style!!,
            tileStyle!!,
                section.gridId!!
        ).apply {
            setMoreClickListener(onMoreClickListener)
            setGameClickListener(GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem))
            type = gameTileType.defaultIconType
            moreButtonVisibility = if (expandable) View.VISIBLE else View.GONE
        }
        adapter.addSection(gamesSection, section.isSticky)
    }

    /**
     * Adds several sections in sequence: a header section, a category tile section, the header
     * section again, the game tiles, and finally a line break.
     */
    override fun addOpenedCategoryFixedColumns(category: Category, games: List<LobbyGameInfo>, gameTileType: GameTileType, section: OpenedCategorySection, expandable: Boolean) {
        val columnsCount = resources.getInteger(R.integer.opened_category_fixed_columns_type_columns)
        // For example, 12 spans and 4 columns give each tile 3 spans.
        val spanSize = spanCount / columnsCount
        val styles = layoutConfig[section.styleId]
        val categorySectionWorkaround = CategoryHeaderSectionFixedColumns(context, category, onCategoryClickListener, styles!!).apply {
            moreButtonVisibility = if (expandable) View.VISIBLE else View.GONE
        }
        adapter.addSection(categorySectionWorkaround, section.isSticky)

        // The category tile style comes from the category style's own content style, not from
        // layoutConfig directly. It must exist.
        val tileStyle = styles.getContentStyle("tile_category:category_tile")
        val headerSection = CategorySection(context, category, tileStyle!!, onCategoryClickListener).apply {
            setSpanSize(spanSize)
        }
        adapter.addSection(headerSection, section.isSticky)

        adapter.addSection(categorySectionWorkaround, section.isSticky)
        val tileLayoutStyle = layoutConfig[section.tileId]
        val gamesSection = GamesSection(context, middle, games.toMutableList(), GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem), tileLayoutStyle!!, section.gridId!!).apply {
            setSpanSize(spanSize)
            setType(gameTileType.defaultIconType)
        }
        adapter.addSection(gamesSection, section.isSticky)
        adapter.addNewLine(context)
    }

    override fun addOpenedCategoryLayout7(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        columns: Float
    ) {
        resources.getDimensionPixelOffset(R.dimen.game_item_view_icon_height_layout_7)
        // Unlike the other game rows, this row uses the columns value the presenter passes in and
        // the layout 7 layout.
        val itemViewFactory = GameItemViewFactory.Provider.get().getFactory(gameTileType)
        val styles = layoutConfig[section.styleId]
        val tileLayoutStyle = layoutConfig[section.tileId]
        val gamesSection = GamesSectionHorizontalScroll(context, middle, category, games, itemViewFactory, columns, styles!!, tileLayoutStyle!!, section.gridId!!).apply {
            setMoreClickListener(onMoreClickListener)
            setGameClickListener(GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem))
            type = gameTileType.defaultIconType
            layoutId = R.layout.view_openedcategory_section_horizontal_layout_7
            // The "more" button is shown only when the games overflow the visible columns. For
            // example, 3 games with 2.5 columns shows it, while 2 games does not.
            moreButtonVisibility = if (games.size > columns) View.VISIBLE else View.GONE
        }
        adapter.addSection(gamesSection, section.isSticky)
    }

    override fun addOpenedCategoryHorizontalScroll(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        columns: Float
    ) {
        // A plain horizontal row with no "more" visibility set and no layout override.
        val itemViewFactory = GameItemViewFactory.Provider.get().getFactory(gameTileType)
        val style = layoutConfig[section.styleId]
        val tileStyle = layoutConfig[section.tileId]
        val gamesSection = GamesSectionHorizontalScroll(context, middle, category, games, itemViewFactory, columns, style!!, tileStyle!!, section.gridId!!).apply {
            setMoreClickListener(onMoreClickListener)
            setGameClickListener(GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem))
            type = gameTileType.defaultIconType
        }
        adapter.addSection(gamesSection, section.isSticky)
    }

    override fun addOpenedCategoryLayout5(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection,
        columns: Float
    ) {
        val itemViewFactory = GameItemViewFactory.Provider.get().getFactory(gameTileType)
        val style = layoutConfig[section.styleId]
        val tileStyle = layoutConfig[section.tileId]
        val gamesSection = GamesSectionHorizontalScroll(context, middle, category, games, itemViewFactory, columns, style!!, tileStyle!!, section.gridId!!).apply {
            setMoreClickListener(onMoreClickListener)
            setGameClickListener(GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem))
            type = gameTileType.defaultIconType.apply {
                isEquilateral = resources.getBoolean(R.bool.gameEquilateralIconTile)
            }
            // The more-button rule is the same as in layout 7. For example, 5 games with 5.0
            // columns hides the button, and 6 games shows it.
            layoutId = R.layout.view_openedcategory_section_horizontal
            moreButtonVisibility = if (games.size > columns) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        adapter.addSection(gamesSection, section.isSticky)
    }

    override fun addOpenedWithBackground(
        category: Category,
        games: List<LobbyGameInfo>,
        gameTileType: GameTileType,
        section: OpenedCategorySection
    ) {
        // Always uses the small column count from resources and ignores the device type.
        val columnCount = resources.getString(R.string.opened_category_horizontal_scroll_small_columns).toFloat()
        val itemViewFactory = GameItemViewFactory.Provider.get().getFactory(gameTileType)
        val style = layoutConfig[section.styleId]
        val tileStyle = layoutConfig[section.tileId]
        val gamesSection = GamesSectionHorizontalScroll(context, middle, category, games, itemViewFactory, columnCount, style!!, tileStyle!!, section.gridId!!).apply {
            layoutId = R.layout.view_openedcategory_section_horizontal_with_background
            setMoreClickListener(onMoreClickListener)
            setGameClickListener(GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem))
            type = gameTileType.defaultIconType
            moreButtonVisibility = if (games.size > columnCount) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        adapter.addSection(gamesSection, section.isSticky)
    }

    override fun addSearchSection(section: Section) {
        // The search section's style must exist in layoutConfig.
        adapter.addSection(SearchSection(context, onSearchListener, layoutConfig[section.styleId]!!), section.isSticky)
    }

    override fun showUserVerificationSection(section: Section) {
        // The verification section is added only when its style is found. Otherwise nothing is
        // shown.
        layoutConfig[section.styleId]?.apply {
            adapter.addSection(UserVerificationSection(
                    context,
                    lifecycle,
                    middle.userVerificationHelper,
                    this
            ) {
                // A click first sends the analytics event, then fetches the account status URL
                // asynchronously. The page opens only if the activity implements
                // ExternalPageNavigator, and a failure is only printed.
                middle.analytics.sendEvent(Events.just("lobby_notification_click"))

                middle.getUrls.getUrl(UrlType.ACCOUNT_STATUS_OVERVIEW).subscribe(
                        Consumer<String> {
                            activity.let { activity ->
                                (activity as? ExternalPageNavigator)?.openUrl(ExternalPageParams(it), false)
                            }
                        },
                        Consumer<Throwable> {
                            it.printStackTrace()
                        }
                )
            }, section.isSticky)
        }
    }

    override fun addCategoriesSectionBadgesVertical(categories: List<Category>, categoriesSection: CategoriesSection) {
        // The style may be null here, but styleId itself is asserted non-null and is passed along
        // as well.
        adapter.addSection(CategoriesSectionBadgesVertical(
                context,
                categories,
                layoutConfig[categoriesSection.styleId],
                categoriesSection.styleId!!,
                onCategoryClickListener
        ), categoriesSection.isSticky)
    }

    override fun addCategoriesSectionBadgesHorizontal(categories: List<Category>, section: CategoriesSection) {
        adapter.addSection(CategoriesSectionBadgesHorizontal(
                context,
                categories,
                layoutConfig[section.styleId]!!,
                onCategoryClickListener
        ), section.isSticky)
    }

    override fun addCategoriesSectionType5(categories: List<Category>, section: CategoriesSection) {
        layoutConfig["grid_game:categories_menu_layout_5"]?.apply {
            adapter.addSection(
                CategoriesSectionType5(context, categories, onCategoryClickListener, this),
                section.isSticky
            )
        } ?: run {
            adapter.addSection(
                CategoriesSectionType5(context, categories, onCategoryClickListener, null),
                section.isSticky
            )
        }
    }

    override fun addPromotionsSection(styleId: String) {
        // The banner section is never sticky. Its three callbacks are forwarded to the presenter
        // unchanged.
        adapter.addSection(BannerSection(context, styleId, middle, object : BannerViewListener {
            override fun bannerSelected(promotionItem: PromotionItem) {
                presenter!!.promotionBannerClicked(promotionItem)
            }

            override fun promotionsMoreButtonClicked() {
                presenter!!.promotionsMoreButtonClicked()
            }

            override fun onMoreInfoClicked(url: String) {
                presenter!!.onMoreInfoClicked(url)
            }

        }, middle.analytics), false)
    }

    override fun addFooter(withFiltersBar: Boolean) {
        // Leaves room above the footer for the filters bar. The offset is the 10dp spacing plus
        // the bar height, and it is 0 without the bar.
        val paddingTop = if (withFiltersBar) {
            context.resources.getDimensionPixelOffset(R.dimen.phone_10dp_h) +
                context.resources.getDimensionPixelOffset(R.dimen.filter_bar_height)
        } else {
            0
        }
        adapter.addSection(FooterSection(context, paddingTop) {
            // The check is passed as a lambda so the footer can evaluate it later. A null config
            // counts as allowed.
            isFooterAllowedByConfigs ?: true
        }, false)
        val appBar = findViewById<AppBarLayout>(R.id.main_appbar)
        val footerCoordinatorLayout = findViewById<FooterCoordinatorLayout>(R.id.footer_coordinator_layout)
        // When the coordinator layout is present, it moves the list in step with the app bar and
        // uses the coordinator variant of the decoration. Without it, a plain decoration is added
        // only if an app bar exists, and with neither no decoration is added.
        if (footerCoordinatorLayout != null) {
            footerCoordinatorLayout.setDependantChildView(recyclerView)
            footerCoordinatorLayout.setDependency(appBar!!)
            recyclerView.addItemDecoration(FooterItemDecoration(appBar, true))
        } else if (appBar != null) {
            recyclerView.addItemDecoration(FooterItemDecoration(appBar))
        }
    }

    override fun addLineSeparatorSection(style: Style) {
        adapter.addSection(LineSeparatorSection(context, style), false)
    }

    override fun animateAppearanceIfNeeded() {
        // Animates only on the screen's first showing.
        if (isFirstShown) {
            runLayoutAnimation(recyclerView)
        }
    }

    override fun addGamesSection(gameTileId: String) {
        // A missing tile style falls back to a default Style, so this section does not fail on an
        // unknown key.
        val style = middle.lobbyRepository.styles[gameTileId] ?: Style()
        val section = GamesSection(
                context,
                middle,
                GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem),
                style,
                "",
                IGameItemView.Type.TILE_15x10
        ).apply {
            setGameItemType(IGameItemView.ViewType.NEW_2020)
            // Uses the same tablet or phone column count as the grid's layout manager.
            setColumnsCount(listColumnCount.toFloat())
        }
        adapter.addSection(section)
        // Kept so that updateGameList can replace this section's games later.
        gamesSection = section
    }

    override fun updateGameList(games: List<LobbyGameInfo>) {
        // Does nothing until addGamesSection has run.
        gamesSection?.setData(games)
    }

    /**
     * Feeds both the layout manager's span count and the games section's column count.
     */
    private val listColumnCount: Int
        get() = if (AndroidUtils.isTablet(context)) {
            tabletListColumnCount
        } else {
            deviceListColumnCount
        }

    private val deviceListColumnCount: Int
        get() = resources.getInteger(R.integer.home_list_view_columns)

    private val tabletListColumnCount: Int
        get() = resources.getInteger(R.integer.home_list_view_columns_tablet)

    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_rise_up)
        recyclerView.layoutAnimation = controller
        // Every item is rebound so the new layout animation applies to all visible children, not
        // only to ones added later.
        val adapter = recyclerView.adapter!!
        adapter.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    override fun addMoreAppsSection() {
        // The other-apps style may be missing, and the section is then created with a null style.
        adapter.addSection(OtherAppsSection(context, middle.moreAppsModel, object : AppItemView.OnItemClickListener {
            override fun onItemClick(item: AppInfo, downloadItem: DownloadItem?) {
                presenter!!.onItemClick(item, downloadItem)
            }

            override fun onProgressClick(item: DownloadItem) {
                presenter!!.onProgressClick(item)
            }

        },
                middle.lobbyRepository.styles["other_apps:other_apps_"]), false)
    }

    override fun addGameTour(gameTour: GameTourModel) {
        val listener = object: GameTourSection.OnItemClickListener {
            override fun onClick(gameTour: GameTourModel) {
                presenter!!.onGameTourClicked(gameTour)
            }
            override fun showGameTourInfo() {
                presenter!!.onShowGameToutInfoClicked()
            }
        }
        adapter.addSection(GameTourSection(
                context,
                gameTour,
                listener,
                middle.lobbyRepository.styles["game_tour"]!!
        ), false)
    }

    override fun showMessageDialog(message: String) {
        middle.lobby.commonDialogs.showMessageDialog(
            requireActivity(),
            "mainScreenMessage",
            28,
            message,
            Bundle()
        )
    }

    /**
     * Starts false. Callers set it through setCanSuspendDialog, and fragmentCanSuspendDialog
     * reports it back.
     */
    private var canSuspendDialog = false

    fun setCanSuspendDialog(canSuspendDialog: Boolean) {
        this.canSuspendDialog = canSuspendDialog
    }

    override fun fragmentCanSuspendDialog(): Boolean {
        return canSuspendDialog
    }

    class Builder: HeaderFragment.Builder<MainScreenFragment>() {

        override fun createFragment(): MainScreenFragment {
            return MainScreenFragment()
        }
    }

    companion object {

        /**
         * Key under which onDestroy stores the adapter state in the fragment arguments and
         * createPresenter reads it back.
         */
        private val KEY_ADAPTER_STATE: String = "adapter_state"

        fun newInstance(): MainScreenFragment {
            // noHeader() makes onCreateView inflate the inner layout.
            return Builder().noHeader().build()
        }
    }

    /**
     * Tags used to find the sort and filter dialogs that childFragmentManager still holds, in
     * onViewCreated.
     */
    internal val SORT_TAG = "tag_sort"
    internal val FILTERS_TAG = "tag_filters"

}
