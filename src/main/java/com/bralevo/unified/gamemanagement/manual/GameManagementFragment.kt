/*
 * Builds the whole screen in code: a grid holding one edit-mode section of the ready-to-play
 * games, with a Remove button below it, on the screen style's background. The fragment serves as
 * both the selection manager the section queries and the tile callback, and it keeps the selected
 * games as ids in a set. Remove filters the section's games by that set and asks game management
 * to remove them. On success it clears the selection and redraws the section without those games;
 * on failure it only logs the error.
 */
package com.bralevo.unified.gamemanagement.manual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.unified.LobbyApplication
import com.bralevo.unified.R
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.InvisibleItemLayouter
import com.bralevo.unified.recycler.SectionableRecyclerAdapter
import com.bralevo.unified.utils.Logger
import com.bralevo.unified.utils.StyleHelper

/**
 * The installed games in edit mode: a tap on a tile selects it, Remove removes the selected games.
 * Tiles here only select, so their other events do nothing.
 */
class GameManagementFragment : Fragment(), SelectionManager<LobbyGameInfo>, IGameItemView.ICallback {

    /**
     * Holds ids, not game objects, so a game matches by id whichever instance the section holds.
     */
    private val selected = HashSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val middleLayer = (requireActivity().application as LobbyApplication).middleLayer
        // The installed games' screen style (My games), whose background is the screen's and whose tiles are these.
        val screenStyle = middleLayer.lobbyRepository.commonStyles.requireConfigStyle("screen_my_games_and_favorites:my_games_ready_and_favorite")
        val tileStyle = screenStyle.requireContentStyle("screen_my_games:my_games_new").getGameTileStyle()
        // The fragment is passed for two parameters, and the tile style must exist in the styles
        // or the !! throws.
        val section = GameManagementSection(requireContext(), middleLayer.gameManagement.readyToPlayGames, middleLayer, this,
            middleLayer.lobbyRepository.styles.get(tileStyle)!!, this).apply { isEditMode = true }
        val list = RecyclerView(requireContext()).apply {
            // The column count comes from a resource, so it can differ by configuration.
            layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.games_with_explanation_screen_list_view_columns))
            adapter = SectionableRecyclerAdapter(InvisibleItemLayouter(), null).apply { addSection(section) }
        }
        val remove = Button(requireContext()).apply {
            text = I18N["GAME_MANAGEMENT_REMOVE"]
            setOnClickListener {
                // A snapshot taken at click time; with nothing selected the list is empty and is
                // still sent.
                val games = section.games.filter { isSelected(it) }
                middleLayer.gameManagement.removeGames(games).subscribe({
                    selected.clear()
                    // The removed games are subtracted from the section's current list: five shown
                    // and two removed leaves three.
                    section.setData(section.games - games)
                }, { Logger.e(it) })
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the grid all the space left above the button.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(remove)
            StyleHelper.applyViewStyle(this, screenStyle)
        }
    }

    override fun isSelected(item: LobbyGameInfo): Boolean = item.id in selected

    override fun selectClicked(gameItemView: IGameItemView, gameInfo: LobbyGameInfo, selected: Boolean) {
        // The parameter named selected is the tile's new state and shadows the set, hence
        // this.selected. The tile is then redrawn in edit mode with that state.
        if (selected) this.selected += gameInfo.id else this.selected -= gameInfo.id
        gameItemView.update(gameInfo, true, selected)
    }

    override fun onMenuClick(gameInfo: LobbyGameInfo, menuAction: IGameItemView.MenuAction, view: IGameItemView) {}

    override fun onResumeDownloadClick(gameInfo: LobbyGameInfo) {}

    override fun onPauseDownloadClick(gameInfo: LobbyGameInfo) {}

    override fun onCancelDownloadClick(gameInfo: LobbyGameInfo) {}

    override fun onItemClicked(gameInfo: LobbyGameInfo, view: IGameItemView) {}

    override fun onFavouritesToggle(gameInfo: LobbyGameInfo, favorite: Boolean) {}
}
