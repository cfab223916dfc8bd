/*
 * Sets up the favorites screen on top of the shared games-with-explanation fragment. It supplies
 * the localized title, the style config key, analytics names and a FavoritesPresenter. It also
 * builds the games section, which renders 15x10 tiles whose items send game actions back through
 * that presenter.
 */
package com.bralevo.unified.favorites

import android.os.Bundle

import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.common.GameItemCallbackWithPresenter
import com.bralevo.unified.common.PresenterWithGameItem
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.games.GamesWithExplanationContract
import com.bralevo.unified.games.GamesWithExplanationFragment
import com.bralevo.unified.main.openedcategory.fixedcolumns.GamesSection
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.ArraySection

/**
 * Favorites Screen
 */

class FavoritesFragment : GamesWithExplanationFragment(), GamesWithExplanationContract.View {
    override val title: String get() = I18N.get("LOBBY_MENU_FAVORITES")

    override val configType: String get() = STYLE_CONFIG_TYPE

    /**
     * The presenter gets this fragment as its view, together with the navigator, the middle layer
     * and this screen's source tag.
     */
    override fun createPresenter(savedInstanceState: Bundle?): GamesWithExplanationContract.Presenter =
        FavoritesPresenter(this, navigator, middle, source)

    /**
     * The device and tablet counts read the same integer resource, so any difference between them
     * can only come from resource qualifiers.
     */
    override fun getDeviceListColumnCount(): Int = resources.getInteger(R.integer.games_with_explanation_screen_list_view_columns)

    override fun getTabletListColumnCount(): Int = resources.getInteger(R.integer.games_with_explanation_screen_list_view_columns)

    /**
     * Needs the presenter to be created already and to implement PresenterWithGameItem; otherwise
     * the !! or the cast throws.
     */
    override fun getGamesSection(style: Style): ArraySection<LobbyGameInfo, GamesSection.GameViewHolder> =
            GamesSection(
                    context,
                    middle,
                    GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem),
                    style,
                    source,
                    IGameItemView.Type.TILE_15x10).apply {
                setGameItemType(IGameItemView.ViewType.READY_AND_FAVORITES)
            }

    /**
     * The analytics screen name "favourites" is spelled differently from the source tag
     * "favorites_screen"; each is its own string.
     */
    override val screenName: String get() = "favourites"

    override val source: String get() = "favorites_screen"

    companion object {
        @LobbyCommonStyles.ConfigType
        private var STYLE_CONFIG_TYPE = "screen_favorites:favorites_new"
        fun newInstance(): GamesWithExplanationFragment = FavoritesFragment()
    }
}
