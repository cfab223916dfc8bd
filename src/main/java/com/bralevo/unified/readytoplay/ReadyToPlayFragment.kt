/*
 * Fragment that lists ready-to-play games in the games-with-explanation layout. It gives the base
 * fragment a localized title, a style config key, screen and source names, column counts and a
 * tile-based game section. It also creates a ReadyToPlayPresenter, passing in itself as the view
 * and the same source string.
 */
package com.bralevo.unified.readytoplay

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

class ReadyToPlayFragment : GamesWithExplanationFragment(), GamesWithExplanationContract.View {

    companion object {

        /**
         * The annotation limits this value to LobbyCommonStyles config types, and configType
         * returns it.
         */
        @LobbyCommonStyles.ConfigType
        private var STYLE_CONFIG_TYPE = "screen_my_games:my_games_new"

        fun newInstance(): GamesWithExplanationFragment {
            return ReadyToPlayFragment()
        }
    }

    /**
     * The title is a getter, so I18N resolves it again on every read.
     */
    override val title: String get() {
        return I18N.get("LOBBY_MENU_READY_TO_PLAY")
    }

    override val configType: String get() {
        return STYLE_CONFIG_TYPE
    }

    override fun createPresenter(savedInstanceState: Bundle?): GamesWithExplanationContract.Presenter {
        // The source string comes from the getter at the bottom of the class, and the section
        // built below uses the same value.
        return ReadyToPlayPresenter(this, navigator, middle, source)
    }

    override fun getDeviceListColumnCount(): Int {
        return resources.getInteger(R.integer.games_with_explanation_screen_list_view_columns)
    }

    override fun getTabletListColumnCount(): Int {
        // Both getters read the same resource, so phones and tablets get the same column count.
        return resources.getInteger(R.integer.games_with_explanation_screen_list_view_columns)
    }

    override fun getGamesSection(style: Style): ArraySection<LobbyGameInfo, GamesSection.GameViewHolder> {
        // The presenter must already exist and must implement PresenterWithGameItem, or the !! or
        // the cast throws.
        val section = GamesSection(context, middle, GameItemCallbackWithPresenter(presenter!! as PresenterWithGameItem), style, source, IGameItemView.Type.TILE_15x10)
        section.setGameItemType(IGameItemView.ViewType.READY_AND_FAVORITES)
        // The section uses the list's column count, converted to Float for setColumnsCount.
        section.setColumnsCount(getListColumnCount().toFloat())
        return section
    }

    override val screenName: String get() {
        return "my_games"
    }

    override val source: String get() {
        return "my_games_screen"
    }
}
