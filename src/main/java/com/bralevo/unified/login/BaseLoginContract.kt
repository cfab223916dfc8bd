/*
 * Declares how a login screen's parts work together. The view calls the presenter with credentials
 * or a token plus custom tokens. The presenter drives the view's spinner, errors and dialogs and
 * sends the navigator on to a game, a screen or a menu action. The model answers what the screen
 * was opened with. The presenter and the navigator extend the header contracts, so they also carry
 * the shared header calls.
 */
package com.bralevo.unified.login

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.header.HeaderContract
import com.bralevo.unified.ui.IView

/**
 * What the login screens (native, web, fingerprint) share: the view, the presenter, where they
 * lead and what they were opened with.
 */
class BaseLoginContract {

    interface View : IView {
        /**
         * Both are declared var, so an implementation must let them be set as well as read.
         */
        var action: Action?
        var exitAction: Action?

        fun setProgressIndicator(active: Boolean)
        fun showError(message: String)
        fun showTermsAndConditions(url: String)
        fun showNameVerificationFailDialog()
        fun showGamStopSelfExcludedDialog(message: String)
        fun clearPassword()
        fun dismissFingerprintDialog()
        fun showSetupFingerprintDialog()
        fun showFingerprintEnabledDialog(isEnabled: Boolean)
        fun showWebFingerprintLoginDialog()
        fun enableAnimation(enabled: Boolean)
        fun close()
    }

    interface Presenter : HeaderContract.Presenter {
        /**
         * These four calls log in by password, by temporary token, by external token or by
         * cookies. Each also takes a user name and a map of custom tokens.
         */
        fun doLogin(userName: String, password: String, customTokens: Map<String, String>)
        fun doLoginByTempToken(userName: String, tempToken: String, customTokens: Map<String, String>)
        fun doLoginByExternalToken(userName: String, externalToken: String, customTokens: Map<String, String>)
        fun doLoginByCookies(userName: String, customTokens: Map<String, String>)
        fun subscribeToLoginEvents()
        fun forgotPasswordButtonClicked(userName: String)
        fun registrationButtonClicked()
        fun acceptTermsAndConditions(accept: Boolean)
        fun onLoginProcessed()
        fun closeLogin()
        fun lockBackButton(isLocked: Boolean)
    }

    interface Navigator : HeaderContract.Navigator {
        fun runGame(params: LaunchGameParams)
        /**
         * A caller that leaves out the flag passes true, so closing the login screen cancels
         * downloads unless false is given.
         */
        fun closeLoginScreen(needToCancelDownloads: Boolean = true)
        fun startGameTour(gameTour: GameTourModel)
        fun showForgotPasswordScreen(gameInfo: GameInfo?, userName: String)
        fun showChangePasswordScreen(gameInfo: GameInfo?)
        fun showMyAccount()
        fun startMainScreen()
        fun fireMenuAction(menuItemStyle: MenuItemWrapperStyle)
        fun lockBackButton(isLocked: Boolean)
        fun showBonusMessages()
        fun showShareDialog()
        fun onFingerprintError()
        fun handleWebViewScheme(url: String?)
    }

    interface Model {
        /**
         * Whether the login page stays open after a login, as the page asked.
         */
        var isStayOnPageAfterLogin: Boolean

        fun getGame(): GameInfo?
        fun getGameTour(): GameTourModel?
        fun getAnalyticsParams(): Map<String, String>?
        fun getAction(): Action?
        fun getMenuItemStyle(): MenuItemWrapperStyle?
        fun stayOnPageAfterLogin(): Boolean
        /**
         * Each model decides which passwords are usable. BaseLoginModel refuses blank ones.
         */
        fun isPasswordValid(password: String): Boolean
    }
}
