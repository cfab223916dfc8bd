package com.bralevo.unified.login

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.middle.userservice.MenuItemAction
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.login.nativelogin.LoginFragment
import com.bralevo.unified.login.BaseLoginFragment.Builder
import com.bralevo.unified.login.weblogin.WebLoginFragment

/**
 * The login screen the licensee uses (the web login page or the native one), and what follows a
 * login asked for from outside the login screen.
 */
object LoginFragmentFactory {

    /**
     * The licensee setting isWebLoginEnabled picks the web fragment, else the native one. Both get
     * the same after-login action and, for a LaunchGame, its game.
     */
    @JvmStatic
    fun create(middleLayer: MiddleLayer, afterLoginAction: AfterLoginAction?): BaseLoginFragment<*, *>? =
            if (middleLayer.repository.licenseeSettings.isWebLoginEnabled) {
                // The explicit type argument fixes the builder's type so the chain keeps returning
                // the web fragment's builder.
                WebLoginFragment.builder().withAfterLoginAction<Builder<WebLoginFragment?>>(afterLoginAction).withLaunchGame(afterLoginAction).build()
            } else {
                LoginFragment.builder().withAfterLoginAction<Builder<LoginFragment?>>(afterLoginAction).withLaunchGame(afterLoginAction).build()
            }

    /**
     * The game a LaunchGame action asks for, which the login screen runs once logged in.
     */
    private fun <F : BaseLoginFragment<*, *>?> Builder<F>.withLaunchGame(afterLoginAction: AfterLoginAction?): Builder<F> = apply {
        (afterLoginAction as? LaunchGame)?.let {
            // Only a LaunchGame carries a game, analytics and tour; any other action leaves these
            // unset.
            withGameInfo<Builder<F?>>(it.gameInfo)
            withAnalyticsParams<Builder<F?>>(it.analyticParams)
            withGameTour<Builder<F?>>(it.gameTour)
        }
    }

    /**
     * A game to open wins over a menu item; with neither, the given action (or none).
     */
    @JvmStatic
    fun buildAfterLoginAction(menuItemId: String?, gameInfo: GameInfo?, analyticsParams: Map<String, String>?,
                              gameTour: GameTourModel?, action: AfterLoginAction?): AfterLoginAction? = when {
        // With both a game and a menu item id, this yields LaunchGame and the id is dropped;
        // action is used only when both are null.
        gameInfo != null -> LaunchGame(gameInfo, analyticsParams, gameTour)
        menuItemId != null -> MenuItemAction(menuItemId)
        else -> action
    }
}
