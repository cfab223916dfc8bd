package com.bralevo.unified.common

import android.os.Bundle
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.webkit.ExternalPageNavigator
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView

/**
 * Navigation shared by the lobby's screens: games, game details, promotions, other apps and web
 * pages.
 */
interface ICommonNavigator : HeaderContract.Navigator, ExternalPageNavigator {
    fun handlePromotionClick(promotionItem: PromotionItem)

    fun openExternalApp(packageName: String)

    fun runGame(params: LaunchGameParams)

    fun runGameForDemo(gameInfo: GameInfo, options: Bundle?, analyticsParams: Map<String, String>?)

    /**
     * view is the tapped tile, for a shared-element transition; null when there is none.
     */
    fun showGameDetails(gameInfo: LobbyGameInfo, view: IGameItemView?, gameSource: String)
}
