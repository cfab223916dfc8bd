/*
 * Shows a list of lobby games as 10x10 tiles in a recycler section. Each tile is built with
 * favorite clicks disabled, the not-favorites icon hidden and the jackpot hidden, and its events
 * go to the supplied callback. At every bind the holder passes the game together with the
 * section's edit-mode flag and whether the shared selection manager currently reports that game as
 * selected.
 */
package com.bralevo.unified.gamemanagement.manual

import android.content.Context
import android.view.ViewGroup
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.ViewHolderWithData
import com.bralevo.unified.view.BaseGameItemView
import com.bralevo.unified.view.GameItemView

class GameManagementSection(context: Context, games: List<LobbyGameInfo>,
                            private val middleLayer: MiddleLayer,
                            private val selectionManager: SelectionManager<LobbyGameInfo>,
                            private val itemStyle: Style,
                            private val listener: IGameItemView.ICallback) :
        ArraySection<LobbyGameInfo, GameManagementSection.GameManagementViewHolder>(context, games) {

    /**
     * Read only inside bindItem, so changing it reaches tiles that are already shown only after
     * they are bound again.
     */
    var isEditMode = false

    val games
        get() = items

    override fun createViewHolder(parent: ViewGroup) =
            GameManagementViewHolder(GameItemView.newInstance(parent.context,
                    parent,
                    IGameItemView.Type.TILE_10x10,
                    itemStyle,
                    middleLayer).apply {
                // All tiles share one callback, so the listener must tell games apart by the data
                // it receives.
                callback = listener
                setFavoritesClickable(false)
                hideNotFavoritesIcon(true)
                setShowJackpot(false)
            })

    inner class GameManagementViewHolder(private val gameItemView: BaseGameItemView) : ViewHolderWithData<LobbyGameInfo>(gameItemView) {

        override fun bindItem(data: LobbyGameInfo, position: Int) {
            // Selection is looked up from the selection manager on each bind rather than kept in
            // the holder, so recycled holders never carry stale selection.
            gameItemView.update(data, isEditMode, selectionManager.isSelected(data))
        }
    }

}
