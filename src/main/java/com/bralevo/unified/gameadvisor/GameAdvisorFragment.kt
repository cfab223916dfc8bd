/*
 * Shows the game advisor's suggested games for one game id as a single GamesSection in a grid. A
 * private presenter subscribes to the advisor data on resume and flattens the nested tabs into
 * known lobby games. It removes duplicates by id and hands the list to showGames. It unsubscribes
 * on pause, so the data is requested again on each resume. The Builder stores the game id and the
 * close-on-return flag as arguments.
 */
package com.bralevo.unified.gameadvisor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.gameadvisor.GameAdvisorData
import com.bralevo.unified.R
import com.bralevo.unified.common.BasePresenterWithGameItem
import com.bralevo.unified.common.GameItemCallbackWithPresenter
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.main.openedcategory.fixedcolumns.GamesSection
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.recycler.SectionableSpanSizeLookup
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The games the game advisor suggests instead of the running game; a tap plays one. Back leaves
 * for the lobby when the advisor closes on return, otherwise back to the game.
 */
class GameAdvisorFragment : HeaderFragment<GameAdvisorContract.Presenter, GameAdvisorContract.Navigator>(), GameAdvisorContract.View {

    /**
     * Set in onViewCreated. showGames before that point throws on this lateinit field.
     */
    private lateinit var section: GamesSection

    override val configType: String
        get() = "screen_home:home"

    override val screenName: String
        get() = "game_adviser"

    /**
     * The game id is required, and the !! throws if the argument is missing. The Builder always
     * writes it because its constructor takes a non-null String.
     */
    override fun createPresenter(savedInstanceState: Bundle?): GameAdvisorContract.Presenter =
        GameAdvisorPresenter(this, navigator, middle, requireArguments().getString(ARG_GAME_ID)!!,
                requireArguments().getBoolean(ARG_CLOSE_ON_RETURN))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView.addMode(1)
        headerView.setTitle(I18N["LOBBY_GAME_ADVISER_TITLE"])
        val adapter = SectionableRecyclerAdapter(null)
        // If the configured tile style is missing, a default Style is used instead.
        section = GamesSection(context, middle, GameItemCallbackWithPresenter(presenter!!),
                middle.lobbyRepository.styles[TILE_STYLE] ?: Style(), "game_adviser", IGameItemView.Type.TILE_10x10)
        adapter.addSection(section)
        requireViewById<RecyclerView>(R.id.games_list).apply {
            // The column count comes from resources. The span size lookup lets each section decide
            // how many columns its items take.
            layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.home_list_view_columns)).also {
                it.spanSizeLookup = SectionableSpanSizeLookup(adapter, it)
            }
            this.adapter = adapter
        }
    }

    override fun showGames(games: List<LobbyGameInfo>) {
        section.setData(games)
    }

    private class GameAdvisorPresenter(view: GameAdvisorContract.View, navigator: GameAdvisorContract.Navigator?,
                                       middleLayer: MiddleLayer, private val gameId: String, private val closeOnReturn: Boolean) :
        BasePresenterWithGameItem<GameAdvisorContract.View, GameAdvisorContract.Navigator>(view, navigator, middleLayer, "game_adviser"),
        GameAdvisorContract.Presenter {

        private var dataSubscription: Subscription? = null

        override fun onResume() {
            // Results are observed on the main thread because they update views, and errors are
            // only printed. distinctBy keeps the first occurrence of each id, so a tab with g1 and
            // g2 and a sub-tab with g2 and g3 shows g1, g2, g3.
            dataSubscription = middleLayer.gameAdvisorManager.getGameAdvisorData(gameId, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data -> view.showGames(games(data.tabList).distinctBy { it.id }) }, { it.printStackTrace() })
        }

        /**
         * Ends the subscription, and the next onResume replaces it with a new one.
         */
        override fun onPause() {
            dataSubscription?.unsubscribe()
        }

        /**
         * Walks the tabs depth first: each tab's own games come first, then the games of its
         * sub-tabs. Ids the games repository does not know are dropped, and a null tab list yields
         * an empty list.
         */
        private fun games(tabs: List<GameAdvisorData.Tab>?): List<LobbyGameInfo> =
            tabs.orEmpty().flatMap { tab ->
                tab.gameList.mapNotNull { middleLayer.gamesRepository.getLobbyGame(it.id) } + games(tab.tabList)
            }

        /**
         * Does nothing when there is no navigator.
         */
        override fun backButtonClicked() {
            if (closeOnReturn) navigator?.goToLobby() else navigator?.closeCurrentScreen()
        }
    }

    class Builder(private val gameId: String, private val closeOnReturn: Boolean) : HeaderFragment.Builder<GameAdvisorFragment>() {
        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            args.putString(ARG_GAME_ID, gameId)
            args.putBoolean(ARG_CLOSE_ON_RETURN, closeOnReturn)
        }

        override fun createFragment() = GameAdvisorFragment()
    }

    companion object {
        private const val ARG_GAME_ID = "game_id"
        private const val ARG_CLOSE_ON_RETURN = "close_on_return"
        private const val TILE_STYLE = "tile_game:game_tile_1"

        /**
         * Builds the fragment with a back button, without search and without a deposit button.
         */
        fun newInstance(gameId: String, closeOnReturn: Boolean): GameAdvisorFragment =
            Builder(gameId, closeOnReturn).withBack().noSearch().noDepositButton().build()
    }
}
