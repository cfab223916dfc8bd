/*
 * A base login screen that turns its argument bundle into a post-login Action, an exit action,
 * game context and fingerprint state, then passes them to a presenter factory that each subclass
 * supplies. The nested Builder writes the same argument keys that createPresenter reads, so both
 * sides rely on the companion-object constants. Alert clicks go to the presenter for terms and
 * conditions and to the login popups manager for every alert, while fingerprint dialog callbacks
 * go to fingerprintHelper. While progress is shown, back presses are ignored, and the BLOCK_MENU
 * flag turns the host MenuActivity's menu off on resume and back on on pause.
 */
package com.bralevo.unified.login

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProviders
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.middle.userservice.LaunchGame
import com.bralevo.unified.MenuActivity
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.dialogs.fingerprint.FingerprintDialog
import com.bralevo.unified.dialogs.fingerprint.FingerprintDialogs
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.login.fingerprint.FingerprintHelper
import com.bralevo.unified.login.fingerprint.FingerprintModel
import com.bralevo.unified.login.fingerprint.OfferFingerprintResult
import com.bralevo.unified.login.loginpopups.LoginPopupsManager
import com.bralevo.unified.login.loginpopups.LoginPopupsManagerImpl

abstract class BaseLoginFragment<P : BaseLoginContract.Presenter, N : BaseLoginContract.Navigator> :
    HeaderFragment<P, N>(),
    BaseLoginContract.View,
    AlertButtonListener,
    FingerprintDialog.FingerprintDialogListener {

    /**
     * Set once in createPresenter: first from the chosen menu item's action, and otherwise from
     * the account, cashier and main-screen flags.
     */
    override var action: Action? = null

    override var exitAction: Action? = null

    /**
     * Read from the BLOCK_BACK_BUTTON argument in createPresenter, and only this class can change
     * it.
     */
    var isBlockBackButton = false
        private set

    /**
     * Holds the last value given to setProgressIndicator while a presenter existed, and
     * onBackButtonClicked ignores back presses while it is true.
     */
    private var isProgressVisible = false

    protected var isAnimationEnabled = true

    /**
     * This is nullable, but onSaveInstanceState and the fingerprint callbacks use it with !!, so a
     * subclass must assign it before any of those run.
     */
    protected var fingerprintHelper: FingerprintHelper? = null
    /**
     * Assigned in createPresenter through the fragment-scoped LoginViewModel, so it must not be
     * touched before the presenter is created.
     */
    protected lateinit var loginPopupsManager: LoginPopupsManager

    /**
     * Works out every launch option before it calls the abstract factory, because the factory
     * needs the finished action, the fingerprint model and the popups manager.
     */
    override fun createPresenter(savedInstanceState: Bundle?): P {
        var afterLoginAction: AfterLoginAction? = null
        if (arguments != null) {
            // The literal key here is the one Builder.setupArgs and showWebFingerprintLoginDialog
            // also use.
            afterLoginAction = requireArguments().getParcelable("AFTER_LOGIN_ACTION")
        }

        val middle= middle
        // Stored on the user service, so the requested after-login action is available outside
        // this fragment.
        middle.userService.lastAfterLoginAction = afterLoginAction
        // Only a LaunchGame action reaches the popups manager, and any other AfterLoginAction type
        // passes null.
        val launchGame = if (afterLoginAction is LaunchGame) afterLoginAction else null
        loginPopupsManager = ViewModelProviders.of(this).get(LoginViewModel::class.java)
            .getLoginPopupsManager(childFragmentManager, launchGame, savedInstanceState)

        // Builder stores a HashMap copy, so this cast matches what it wrote, and the value is null
        // when no analytics params were set.
        val analyticsParams = requireArguments().getSerializable(ANALYTICS_PARAMS) as HashMap<String, String>?

        var menuItemStyle: MenuItemWrapperStyle? = null
        val menuItemId = requireArguments().getString(FIRE_MENU_ACTION)
        // TextUtils.isEmpty is true for null, so the !! below only runs with a non-empty id.
        if (!TextUtils.isEmpty(menuItemId)) {
            val repository = middle.repository
            menuItemStyle = repository.menuConfig.lobbyMenuStyle?.getMenuItemStyleById(menuItemId!!)
            // If the lobby menu style is missing or has no item with this id, action stays null
            // and falls through to the flag checks.
            if (menuItemStyle != null) {
                action = menuItemStyle.menuAction
            }
        }
        if (action == null) {
            // Account wins over cashier when both flags are set, and START_MAIN_SCREEN overrides
            // either one, so showCashier plus startMainScreen gives Action.Home.
            action = when {
                requireArguments().getBoolean(SHOW_MY_ACCOUNT) -> Action.OpenAccount
                requireArguments().getBoolean(SHOW_CASHIER) -> Action.OpenCashier
                else -> Action.None
            }
            if (requireArguments().getBoolean(START_MAIN_SCREEN, false)) {
                action = Action.Home
            }
        }

        isBlockBackButton = requireArguments().getBoolean(BLOCK_BACK_BUTTON, false)
        val exitAction = requireArguments().getString(EXIT_ACTION_KEY)
        // Builder stores the enum's name, and valueOf turns it back into the Action, throwing
        // IllegalArgumentException for a name that isn't a constant.
        this.exitAction = exitAction?.let { Action.valueOf(it) }
        val gameInfo = requireArguments().getParcelable<GameInfo>(GAME_KEY)
        val gameTour = requireArguments().getParcelable<GameTourModel>(GAME_TOUR_KEY)
        // After recreation the model saved in onSaveInstanceState is restored, and a fresh one is
        // used if it is absent.
        val fingerprintModel: FingerprintHelper.Model = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<Parcelable>(FINGERPRINT_MODEL_KEY) as FingerprintHelper.Model?
                ?: FingerprintModel()
        } else {
            // Runs only on first creation, not when state is being restored.
            middle.fingerprintLogin.setSaveAuthenticationTimestamp(true)
            FingerprintModel()
        }

        return createPresenter(
            savedInstanceState, gameInfo, menuItemStyle, analyticsParams, gameTour, fingerprintModel,
            loginPopupsManager
        )
    }

    @CallSuper
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        (loginPopupsManager as LoginPopupsManagerImpl).fragmentManager = childFragmentManager
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that createPresenter reads back, and throws if fingerprintHelper was
        // never set.
        outState.putParcelable(FINGERPRINT_MODEL_KEY, fingerprintHelper!!.model as Parcelable)
        loginPopupsManager.onSaveInstanceState(outState)
    }

    override fun showTermsAndConditions(url: String) {
        val commonDialogs = middle.lobby.commonDialogs
        commonDialogs
            .showTermsAndConditionsDialog(url, childFragmentManager, ALERT_ID_TERMS_AND_CONDITIONS)
        // The progress indicator is cleared once the terms dialog is on screen.
        setProgressIndicator(false)
    }

    override fun showNameVerificationFailDialog() {
        Alert.builder()
            .requestId(ALERT_ID_NAME_FAIL_VERIFICATION)
            .title(I18N["LOBBY_LOGIN_NAME_VERIFICATION_FAIL_DIALOG_TITLE"])
            .message(I18N["LOBBY_LOGIN_NAME_VERIFICATION_FAIL_DIALOG_MESSAGE"])
            .positiveButton(I18N["LOBBY_POPUP_OK"])
            .show(childFragmentManager, null)
    }

    override fun showGamStopSelfExcludedDialog(message: String) {
        Alert.builder()
            .message(message)
            .positiveButton(I18N["LOBBY_POPUP_OK"])
            .show(childFragmentManager, null)
    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        if (requestId == ALERT_ID_TERMS_AND_CONDITIONS) {
            // A buttonType of 0 counts as acceptance, and every other button type is passed as a
            // refusal.
            presenter!!.acceptTermsAndConditions(buttonType == 0)
        }
        // Every alert click, the terms one included, is also passed to the popups manager so it
        // can handle its own request ids.
        loginPopupsManager.onLoginPopupButtonPressed(requestId, buttonType, extras)
    }

    override fun onOfferFingerprintResult(result: OfferFingerprintResult) {
        fingerprintHelper!!.onOfferFingerprintResult(result)
    }

    override fun onSetupDialogContinueClick() {
        fingerprintHelper!!.onSetupDialogContinueClick()
    }

    override fun dismissFingerprintDialog() {
        FingerprintDialogs.dismissDialog(childFragmentManager)
    }

    override fun showSetupFingerprintDialog() {
        FingerprintDialogs.showSetupDialog(childFragmentManager)
    }

    override fun showFingerprintEnabledDialog(isEnabled: Boolean) {
        FingerprintDialogs.showFingerprintEnabledDialog(isEnabled, childFragmentManager)
    }

    override fun showWebFingerprintLoginDialog() {
        FingerprintDialogs.showWebLoginDialog(
            childFragmentManager,
            arguments?.getParcelable<AfterLoginAction>("AFTER_LOGIN_ACTION")
        )
    }

    override fun setProgressIndicator(visible: Boolean) {
        // With no presenter yet, nothing changes, including the value of isProgressVisible.
        if (presenter != null) {
            presenter!!.lockBackButton(visible)
            isProgressVisible = visible
        }
    }

    override fun onBackButtonClicked() {
        // While progress is shown the press is dropped and not passed to the superclass.
        if (!isProgressVisible) {
            super.onBackButtonClicked()
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        // Pairs with onResume: the menu is turned off while this screen is resumed and back on
        // when it pauses.
        if (arguments?.getBoolean(BLOCK_MENU) == true) {
            val menuActivity = activity as? MenuActivity
            menuActivity?.isMenuEnabled = true
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        if (arguments?.getBoolean(BLOCK_MENU) == true) {
            val menuActivity = activity as? MenuActivity
            menuActivity?.isMenuEnabled = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Releases the presenter's back-button lock on stop, but isProgressVisible keeps its last
        // value.
        presenter?.lockBackButton(false)
    }

    override fun enableAnimation(enabled: Boolean) {
        isAnimationEnabled = enabled
    }

    override fun close() {
        val activity = requireActivity()
        val fragmentManager = activity.supportFragmentManager
        // The fragment is removed first and the back stack is popped after it, and both are
        // asynchronous fragment manager operations.
        fragmentManager.beginTransaction()
            .remove(this)
            .commit()
        fragmentManager.popBackStack()
    }

    override fun areWaitingMessagesDisabled(): Boolean = true

    /**
     * Subclasses build their presenter from the values that createPresenter parsed, and the same
     * popups manager instance is passed to it.
     */
    protected abstract fun createPresenter(
        savedInstanceState: Bundle?,
        gameInfo: GameInfo?,
        menuItemStyle: MenuItemWrapperStyle?,
        analyticsParams: Map<String, String>?,
        gameTour: GameTourModel?,
        fingerprintModel: FingerprintHelper.Model,
        loginPopupsManager: LoginPopupsManager
    ): P

    @get:CallSuper
    override val screenName: String get() = "on_sign_in"

    /**
     * Every setter returns this cast to the caller's builder type B, which lets subclass builders
     * chain calls without overriding the setters, and a wrong B fails only at the call site.
     */
    abstract class Builder<F : BaseLoginFragment<*, *>?> : HeaderFragment.Builder<F?>() {

        private var afterLoginAction: AfterLoginAction? = null

        private var gameInfo: GameInfo? = null

        private var menuItemId: String? = null

        private var showMyAccount = false

        private var showCashier = false

        private var startMainScreen = false

        private var blockBackButton = false

        private var blockMenu = false

        private var exitAction: Action? = null

        private var analyticsParams: Map<String, String>? = null

        private var gameTour: GameTourModel? = null

        fun <B : Builder<F?>?> withGameInfo(gameInfo: GameInfo): B {
            this.gameInfo = gameInfo
            return this as B
        }

        fun <B : Builder<F?>?> withMenuItem(menuItemId: String): B {
            this.menuItemId = menuItemId
            return this as B
        }

        fun <B : Builder<F?>?> showMyAccount(): B {
            showMyAccount = true
            return this as B
        }

        fun <B : Builder<F?>?> showCashier(): B {
            showCashier = true
            return this as B
        }

        fun <B : Builder<F?>?> startMainScreen(): B {
            startMainScreen = true
            return this as B
        }

        fun <B : Builder<F?>?> blockBackButton(): B {
            blockBackButton = true
            return this as B
        }

        fun <B : Builder<F?>?> blockMenu(): B {
            blockMenu = true
            return this as B
        }

        fun <B : Builder<F?>?> withExitAction(exitAction: Action?): B {
            this.exitAction = exitAction
            return this as B
        }

        /**
         * The parameter is named exitAction, but it is stored as afterLoginAction and written
         * under the "AFTER_LOGIN_ACTION" key.
         */
        fun <B : Builder<F?>?> withAfterLoginAction(exitAction: AfterLoginAction?): B {
            this.afterLoginAction = exitAction
            return this as B
        }

        fun <B : Builder<F?>?> withAnalyticsParams(analyticsParams: Map<String, String>?): B {
            this.analyticsParams = analyticsParams
            return this as B
        }

        fun <B : Builder<F?>> withGameTour(gameTour: GameTourModel?): B {
            this.gameTour = gameTour
            return this as B
        }

        /**
         * Flags that were never set are written as false, and null objects are written as null
         * entries, which createPresenter reads back as absent.
         */
        override fun setupArgs(args: Bundle) {
            super.setupArgs(args)
            args.putParcelable("AFTER_LOGIN_ACTION", afterLoginAction)
            args.putParcelable(GAME_KEY, gameInfo)
            args.putString(FIRE_MENU_ACTION, menuItemId)
            args.putBoolean(SHOW_MY_ACCOUNT, showMyAccount)
            args.putBoolean(SHOW_CASHIER, showCashier)
            args.putBoolean(START_MAIN_SCREEN, startMainScreen)
            args.putString(EXIT_ACTION_KEY, exitAction?.name)
            args.putParcelable(GAME_TOUR_KEY, gameTour)
            args.putBoolean(BLOCK_BACK_BUTTON, blockBackButton)
            args.putBoolean(BLOCK_MENU, blockMenu)

            // The map is copied into a HashMap because Bundle needs a Serializable value, which
            // createPresenter casts back to a HashMap.
            if (analyticsParams != null) {
                val params = HashMap<String, String>()
                params.putAll(analyticsParams!!)
                args.putSerializable(ANALYTICS_PARAMS, params)
            }
        }
    }

    companion object {
        /**
         * Public, unlike 1001, and onAlertButtonClicked checks it to send terms clicks to the
         * presenter.
         */
        const val ALERT_ID_TERMS_AND_CONDITIONS = 1000

        protected const val ALERT_ID_NAME_FAIL_VERIFICATION = 1001

        private const val GAME_KEY = "GAME"

        private const val FIRE_MENU_ACTION = "fireMenuAction"

        private const val SHOW_MY_ACCOUNT = "showMyAccount"

        private const val SHOW_CASHIER = "showDeposit"

        private const val START_MAIN_SCREEN = "startMainScreen"

        private const val BLOCK_BACK_BUTTON = "blockBackButton"

        private const val BLOCK_MENU = "blockMenu"

        private const val EXIT_ACTION_KEY = "exitAction"

        private const val FINGERPRINT_MODEL_KEY = "fingerprintModelKey"

        private const val ANALYTICS_PARAMS = "analyticsParams"

        private const val GAME_TOUR_KEY = "gameTour"
    }
}
