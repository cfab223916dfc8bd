package com.bralevo.unified.login

import android.content.Context
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.GameInfo

/**
 * What a login screen was opened with: the game to run after login, the menu action or item to
 * fire, its analytics parameters and game tour.
 */
open class BaseLoginModel(
        context: Context?,
        private val gameInfo: GameInfo?,
        private val action: Action?,
        private val menuItemStyle: MenuItemWrapperStyle?,
        stayOnPageAfterLogin: Boolean,
        private val analyticsParams: Map<String, String>?,
        private val gameTour: GameTourModel?
) : BaseLoginContract.Model {

    /**
     * Same as the primary constructor, with stayOnPageAfterLogin set to false.
     */
    constructor(context: Context?, gameInfo: GameInfo?, action: Action?, menuItemStyle: MenuItemWrapperStyle?,
                analyticsParams: Map<String, String>?, gameTour: GameTourModel?) :
            this(context, gameInfo, action, menuItemStyle, false, analyticsParams, gameTour)

    /**
     * A var, so it can change after construction; stayOnPageAfterLogin() returns the current
     * value, not the constructor argument.
     */
    override var isStayOnPageAfterLogin = stayOnPageAfterLogin

    override fun getGame() = gameInfo

    override fun getGameTour() = gameTour

    override fun getAnalyticsParams() = analyticsParams

    override fun getAction() = action

    override fun getMenuItemStyle() = menuItemStyle

    override fun stayOnPageAfterLogin() = isStayOnPageAfterLogin

    /**
     * A password of blanks only is refused before any request.
     */
    override fun isPasswordValid(password: String) = password.isNotBlank()
}
