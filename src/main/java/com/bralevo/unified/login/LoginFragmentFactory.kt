package com.bralevo.unified.login

import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.middle.userservice.MenuItemAction
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.model.GameInfo

/**
 * What follows a login asked for from outside the login screen.
 */
object LoginFragmentFactory {

    /**
     * A game to open wins over a menu item; with neither, the given action (or none).
     */
    @JvmStatic
    fun buildAfterLoginAction(menuItemId: String?, gameInfo: GameInfo?, analyticsParams: Map<String, String>?,
                              gameTour: GameTourModel?, action: AfterLoginAction?): AfterLoginAction? = when {
        gameInfo != null -> LaunchGame(gameInfo, analyticsParams, gameTour)
        menuItemId != null -> MenuItemAction(menuItemId)
        else -> action
    }
}
