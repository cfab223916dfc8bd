/*
 * Builds a grid of game tiles from a title and a game list passed in as fragment arguments, under
 * a header with a back button and no search. onViewCreated reads the arguments and picks the
 * column count for phone or tablet. It then feeds one GamesSection into a sectioned adapter, whose
 * span lookup sizes the grid cells. Tile events go to the private presenter, and a header tap
 * scrolls the grid back to the top.
 */
package com.bralevo.unified.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.common.BasePresenterWithGameItem
import com.bralevo.unified.common.GameItemCallbackWithPresenter
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.main.openedcategory.fixedcolumns.GamesSection
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.recycler.SectionableSpanSizeLookup

/**
 * An opened category (or found games): the games' tiles in a grid under a header with the title
 * and a way back. A tap on a tile launches the game or opens its details.
 */
class CategoryFragment : HeaderFragment<CategoryContract.Presenter, CategoryContract.Navigator>(), CategoryContract.View {

    private lateinit var recyclerView: RecyclerView

    /**
     * Reuses the home screen's config type.
     */
    override val configType: String
        get() = "screen_home:home"

    override val screenName: String
        get() = "category"

    override fun createPresenter(savedInstanceState: Bundle?): CategoryContract.Presenter =
        CategoryPresenter(this, navigator, middle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView.addMode(1)
        headerView.setTitle(requireArguments().getString(ARG_TITLE))
        // The column count comes from separate integer resources for tablets and phones.
        val columns = resources.getInteger(if (AndroidUtils.isTablet(context)) R.integer.home_list_view_columns_tablet else R.integer.home_list_view_columns)
        val adapter = SectionableRecyclerAdapter(null)
        // A missing tile style falls back to a default Style, so the section never gets null.
        val tileStyle = middle.lobbyRepository.styles[TILE_STYLE] ?: Style()
        // presenter must already exist here, or the !! throws; tile callbacks are forwarded to it.
        val section = GamesSection(context, middle, GameItemCallbackWithPresenter(presenter!!), tileStyle, "category", IGameItemView.Type.TILE_10x10)
        // A missing games argument gives an empty grid rather than a crash.
        section.setData(requireArguments().getParcelableArrayList<LobbyGameInfo>(ARG_GAMES) ?: arrayListOf())
        adapter.addSection(section)
        recyclerView = requireViewById(R.id.games_list)
        // The span lookup is built from both this adapter and this layout manager, so it is set
        // only after both exist.
        recyclerView.layoutManager = GridLayoutManager(context, columns).apply {
            spanSizeLookup = SectionableSpanSizeLookup(adapter, this)
        }
        recyclerView.adapter = adapter
    }

    override fun scrollContentUp() {
        // Smoothly scrolls to the first tile; the presenter calls this when the header is tapped.
        recyclerView.smoothScrollToPosition(0)
    }

    private class CategoryPresenter(view: CategoryContract.View, navigator: CategoryContract.Navigator?, middleLayer: MiddleLayer) :
        BasePresenterWithGameItem<CategoryContract.View, CategoryContract.Navigator>(view, navigator, middleLayer, "category_screen"),
        CategoryContract.Presenter {

        override fun headerClicked() {
            view.scrollContentUp()
        }
    }

    /**
     * Stores the title and games in the fragment's arguments, so they survive the fragment being
     * re-created.
     */
    class Builder(private val title: String, private val games: ArrayList<LobbyGameInfo>) : HeaderFragment.Builder<CategoryFragment>() {
        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            args.putString(ARG_TITLE, title)
            args.putParcelableArrayList(ARG_GAMES, games)
        }

        override fun createFragment() = CategoryFragment()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_GAMES = "games"
        private const val TILE_STYLE = "tile_game:game_tile_1"

        /**
         * The usual way to create this screen: back button on, search off.
         */
        fun newInstance(title: String, games: ArrayList<LobbyGameInfo>): CategoryFragment =
            Builder(title, games).withBack().noSearch().build()
    }
}
