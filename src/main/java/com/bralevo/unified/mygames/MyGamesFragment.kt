/*
 * Builds the my-games screen inside a header fragment by filling a view pager and tab layout that
 * belong to the host activity. The licensee's configured screen type picks one of three layouts: a
 * single favorites page, a single ready-to-play page, or a tabbed pager. In the tabbed layout, the
 * tab order and colours come from a lobby style config. middleLayer is assigned only in
 * createPresenter, so that must have run before onViewCreated reads it. In the tabbed layout, a
 * page change listener keeps the adapter's currentPositionOfAdapter, the tab label colours and
 * each child fragment's active flag in step, and onDestroyView detaches it.
 */
package com.bralevo.unified.mygames

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.features.mygamesscreentype.MyGamesScreenType
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.FragmentScope
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.favorites.FavoritesFragment
import com.bralevo.unified.games.GamesWithExplanationFragment
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.header.HeaderView
import com.bralevo.unified.readytoplay.ReadyToPlayFragment
import com.bralevo.unified.utils.StyleHelper
import android.content.res.ColorStateList

class MyGamesFragment: HeaderFragment<HeaderContract.Presenter, MyGamesContract.Navigator>(), MyGamesContract.View {

    /**
     * Looked up from localization on every read rather than cached.
     */
    private val title: String
        get() = I18N["LOBBY_MENU_MY_GAMES"]

    override val action: Action get() = Action.OpenMyGames

    override val configType: String get() = STYLE_CONFIG_TYPE

    override val fragmentScope: FragmentScope get() = FragmentScope.Casino

    override fun createPresenter(savedInstanceState: Bundle?): HeaderContract.Presenter {
        // Sets the lateinit middleLayer as a side effect; onViewCreated fails if this has not run
        // first, and navigator!! throws if no navigator is attached.
        val application = requireActivity().application as LobbyApplication
        middleLayer = application.middleLayer

        return HeaderPresenter(this, navigator!!)
    }

    private lateinit var middleLayer: MiddleLayer

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var myGamesPagerAdapter: MyGamesPagerAdapter
    /**
     * Holds the exact listener instance so it can be removed later; it stays null in the two
     * single-page layouts, which never add one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_games, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetched for every screen type, but only the combined layout uses it.
        val style = middleLayer.lobbyRepository.commonStyles.requireConfigStyle(STYLE_CONFIG_TYPE)
        // Both views are found through the activity, not this fragment's inflated layout, so the
        // activity layout must contain these ids.
        viewPager = requireActivity().findViewById(R.id.game_fragment_container_view_pager)
        tabLayout = requireActivity().findViewById(R.id.game_fragment_container_tab_layout)
        requireActivity().findViewById<HeaderView>(R.id.header_view).addMode(1)
        // Any value other than FAVORITES or READY_TO_PLAY falls through to the tabbed layout.
        when (middleLayer.lobbyRepository.licenseeSettingsConfig.myGamesScreenType) {
            MyGamesScreenType.FAVORITES -> initUiForFavoritesScreenType()
            MyGamesScreenType.READY_TO_PLAY -> initUiForReadyToPlayScreenType()
            else -> initUiForCombinedScreenType(style)
        }
    }

    override fun onDestroyView() {
        // The pager is owned by the activity layout, so the listener is removed here rather than
        // left attached after this fragment's view is gone.
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        pageChangeListener = null
        super.onDestroyView()
    }

    private fun initUiForFavoritesScreenType() {
        val favoritesFragment = FavoritesFragment.newInstance()
        viewPager.adapter = MyGamesPagerAdapter(childFragmentManager, arrayListOf(favoritesFragment))
        tabLayout.visibility = GONE
        // Uses the favorites fragment's own title instead of this screen's title.
        headerView.setTitle(favoritesFragment.title)
    }

    private fun initUiForReadyToPlayScreenType() {
        val readyToPlayFragment = ReadyToPlayFragment.newInstance()
        viewPager.adapter = MyGamesPagerAdapter(childFragmentManager, arrayListOf(readyToPlayFragment))
        tabLayout.visibility = GONE
        headerView.setTitle(title)
    }

    private fun initUiForCombinedScreenType(pageConfig: Style) {
        val styleContainer = pageConfig.getContentStyle(STYLE_CONTAINER_TAB_LAYOUT)
        // Linked before the adapter is set, so the tab layout builds its tabs from the adapter's
        // page titles; by the loop below there is one tab per fragment.
        tabLayout.setupWithViewPager(viewPager)
        val listOfFragments = getListOfFragments(pageConfig)
        myGamesPagerAdapter = MyGamesPagerAdapter(childFragmentManager, listOfFragments)
        viewPager.adapter = myGamesPagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Order matters: the previously selected tab is reset to the normal text colour
                // while currentPositionOfAdapter still holds the old index, then the index is
                // updated and the new tab gets the pressed colour. For example, moving from page 0
                // to 1 resets tab 0 and highlights tab 1.
                styleContainer?.getTextColor()?.let {
                    (tabLayout.getTabAt(myGamesPagerAdapter.currentPositionOfAdapter)?.customView as TextView)
                        .setTextColor(Color.parseColor(it))
                }
                myGamesPagerAdapter.currentPositionOfAdapter = position
                styleContainer?.getLabelColorPressed()?.let {
                    (tabLayout.getTabAt(position)?.customView as TextView)
                        .setTextColor(Color.parseColor(it))
                }
                // Leaves exactly one fragment marked active, the one at the selected position.
                listOfFragments.forEach { it.setActive(false) }
                listOfFragments[position].setActive(true)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }.also { pageChangeListener = it })
        // Indicator and background styling apply only when both the indicator and the container
        // styles are present; each indicator colour falls back to the other when missing.
        pageConfig.getContentStyle(STYLE_VIEW_INDICATOR)?.let { styleIndicator ->
            styleContainer?.let { _ ->
                val indicatorColor = Color.parseColor(styleIndicator.getBackgroundColor() ?: styleIndicator.getBackgroundPressedColor())
                val indicatorPressedColor = Color.parseColor(styleIndicator.getBackgroundPressedColor() ?: styleIndicator.getBackgroundColor())
                val dividerHeight = this.context!!.resources.getDimensionPixelSize(R.dimen.phone_2dp_h)
                val tabLayoutBackgroundColor = Color.parseColor(styleContainer.getBackgroundColor())

                tabLayout.setSelectedTabIndicatorColor(indicatorPressedColor)
                tabLayout.setTabTextColors(createColorStateListForTabLayout(styleContainer))
                // Layer 0 fills the whole tab layout with the indicator colour; layer 1, the
                // background colour, is inset from the bottom so the layer below shows through.
                val layers = arrayOf<Drawable>(
                    ColorDrawable(indicatorColor),
                    ColorDrawable(tabLayoutBackgroundColor)
                )
                val layerDrawable = LayerDrawable(layers)
                // Leaves a strip of the indicator color visible below the tab background
                layerDrawable.setLayerInset(1, 0, 0, 0, dividerHeight)
                tabLayout.background = layerDrawable
            }
        }
        // Replaces each default tab view with a styled label; index i matches listOfFragments[i]
        // because the tabs were built from the same adapter.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.customView = initTabLayoutTextView(styleContainer, listOfFragments[i].title, i)
        }
        if (isStickySubHeader())
            clearScrollFlags(tabLayout)
        // The header shows the screen title, not a tab title.
        headerView.setTitle(title)
    }

    /**
     * myGamesPagerAdapter must already be assigned, since the label at the current adapter
     * position starts in the pressed colour.
     */
    private fun initTabLayoutTextView(style: Style?, title: String, position: Int): TextView {
        val layoutInflater = LayoutInflater.from(requireContext())
        val textView = layoutInflater.inflate(R.layout.text_view_tab_layout, null) as TextView
        textView.text = title
        StyleHelper.applyLabelStyle(textView, style)
        if (position == myGamesPagerAdapter.currentPositionOfAdapter)
            style?.getLabelColorPressed()?.let { textView.setTextColor(Color.parseColor(it)) }
        return textView
    }

    /**
     * The first matching state set wins: selected tabs get the pressed label colour, and all
     * others (the negated state) get the normal text colour.
     */
    private fun createColorStateListForTabLayout(style: Style): ColorStateList {
        val checked = style.getLabelColorPressed()
        val default = style.getTextColor()
        return ColorStateList(
            createArrayOfTabStates(),
            createArrayOfTabTextColors(checked, default)
        )
    }

    private fun createArrayOfTabTextColors(checked: String?, default: String?) = intArrayOf(
        Color.parseColor(checked),
        Color.parseColor(default)
    )

    private fun createArrayOfTabStates() = arrayOf(
        intArrayOf(android.R.attr.state_selected),
        intArrayOf(-android.R.attr.state_selected)
    )

    /**
     * Fragments follow the config's order list. Unknown names are skipped, a null order yields an
     * empty list, and a repeated name adds a separate new instance each time. For example, the
     * order [my_favorites, ready_to_play] puts favorites first.
     */
    private fun getListOfFragments(style: Style): List<GamesWithExplanationFragment> {
        val list = arrayListOf<GamesWithExplanationFragment>()
        style.getContent().order?.forEach { name ->
            getFragmentByName(name)?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Creates a fresh fragment on every call; names outside the two tab keys return null.
     */
    private fun getFragmentByName(name: String): GamesWithExplanationFragment? = when (name) {
        TAB_ELEMENT_READY_TO_PLAY -> ReadyToPlayFragment.newInstance()
        TAB_ELEMENT_MY_FAVORITES -> FavoritesFragment.newInstance()
        else -> null
    }

    companion object {
        private const val STYLE_VIEW_INDICATOR = "view:indicator"
        private const val STYLE_CONTAINER_TAB_LAYOUT = "label:container_tab_layout"

        private const val TAB_ELEMENT_READY_TO_PLAY = "tab_element:ready_to_play"
        private const val TAB_ELEMENT_MY_FAVORITES = "tab_element:my_favorites"
        /**
         * Key used to look up this screen's style in the lobby common styles.
         */
        @LobbyCommonStyles.ConfigType
        private var STYLE_CONFIG_TYPE: String = "screen_my_games_and_favorites:my_games_ready_and_favorite"

        /**
         * Configured with the menu and without search.
         */
        fun newInstance(): MyGamesFragment = Builder()
            .withMenu()
            .noSearch()
            .build()
    }

    class Builder : HeaderFragment.Builder<MyGamesFragment>() {
        override fun createFragment() = MyGamesFragment()
    }
}
