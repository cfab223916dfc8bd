/*
 * Hosts the lobby's screens in two fragment containers. Content screens replace one another in the
 * content container, each adding a back-stack entry, while login screens go into the popup
 * container under one shared back-stack name so they can be removed together. The activity builds
 * the side menu and routes menu actions, deep links, promotion clicks and the fragments' navigator
 * calls either to screens or to the middle layer. When the middle layer still needs validation,
 * onCreate skips all setup, so the lifecycle steps that touch the menu first check that it exists.
 * Reality checks and the app-event subscription live only between resume and pause.
 */
package com.bralevo.unified

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.middle.model.Category
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.about.AboutContract
import com.bralevo.unified.about.AboutFragment
import com.bralevo.unified.category.CategoryContract
import com.bralevo.unified.category.CategoryFragment
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.dialogs.fingerprint.FingerprintDialogs
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.gamedetails.GameDetailsContract
import com.bralevo.unified.gamedetails.GameDetailsFragment
import com.bralevo.unified.games.GamesWithExplanationContract
import com.bralevo.unified.header.HeaderFragment
import com.bralevo.unified.language.LanguageSelectorActivity
import com.bralevo.unified.login.BaseLoginContract
import com.bralevo.unified.login.LoginFragmentFactory
import com.bralevo.unified.login.autologin.AutoLoginContract
import com.bralevo.unified.login.autologin.AutoLoginFragment
import com.bralevo.unified.login.changepassword.ChangePasswordFragment
import com.bralevo.unified.multiple.MultipleGamesPlatform
import com.bralevo.unified.main.MainScreenContract
import com.bralevo.unified.main.MainScreenFragment
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import com.bralevo.unified.menu.LobbyMenu
import com.bralevo.unified.menu.MenuFilters
import com.bralevo.unified.menu.MenuItemBuilder
import com.bralevo.unified.menu.MenuItemListener
import com.bralevo.unified.gamemanagement.manual.GameManagementFragment
import com.bralevo.unified.mygames.MyGamesContract
import com.bralevo.unified.mygames.MyGamesFragment
import com.bralevo.unified.promotions.PromotionsContract
import com.bralevo.unified.promotions.PromotionsFragment
import com.bralevo.unified.promotions.details.MoreInfoContract
import com.bralevo.unified.sportswrapper.SportsWrapperContract
import com.bralevo.unified.sportswrapper.SportsWrapperFragment
import com.bralevo.unified.submenu.SubmenuContract
import com.bralevo.unified.submenu.SubmenuFragment
import com.bralevo.unified.utils.Utils
import io.reactivex.disposables.Disposable

/**
 * The lobby's main host: the main screen and the screens opened from it, the side menu, and the
 * navigation every screen asks for. Deep links and pushes arrive here with their data.
 */
class MainActivity : BaseActivity(),
        MainScreenContract.Navigator,
        MyGamesContract.Navigator,
        GamesWithExplanationContract.Navigator,
        GameDetailsContract.Navigator,
        PromotionsContract.Navigator,
        MoreInfoContract.Navigator,
        AboutContract.Navigator,
        SubmenuContract.Navigator,
        SportsWrapperContract.Navigator,
        CategoryContract.Navigator,
        BaseLoginContract.Navigator,
        AutoLoginContract.Navigator {

    val TAG: String = MainActivity::class.java.simpleName

    /**
     * Left unset when onCreate returns early for validation, which is why the lifecycle methods
     * test isInitialized before using it.
     */
    private lateinit var lobbyMenu: LobbyMenu
    /**
     * Posts work to run after the current main-thread message finishes, as showBonusMessages and
     * enqueueClosingCurrentScreen need.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set through lockBackButton; while it is true, onBackPressed does nothing at all.
     */
    private var backLocked = false
    /**
     * Made in each onResume and disposed in onPause, so at most one subscription is live while the
     * screen is resumed.
     */
    private var appEvents: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In this case BaseActivity.onCreate has already started the splash screen and finished
        // this activity, so no layout or menu is built and lobbyMenu stays uninitialized.
        if (middleLayer.needValidation()) {
            return
        }
        setContentView(R.layout.activity_main)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        lobbyMenu = LobbyMenu(drawerLayout, R.id.menu_container, R.id.menu_items_container, middleLayer.analytics,
                middleLayer.repository, middleLayer.contentFilter, MenuItemBuilder(), false, MenuFilters(middleLayer))
        lobbyMenu.setListener(object : MenuItemListener {
            override fun onClick(menuItemStyle: MenuItemWrapperStyle) {
                // Each menu click runs at once on the main thread through MenuItemClickRunnable,
                // which is given this activity.
                MenuItemClickRunnable(this@MainActivity, menuItemStyle).run()
            }

            // Switch items need no handling on this screen.
            override fun onSwitch(menuItemStyle: MenuItemWrapperStyle, isSwitchOn: Boolean) {}
        })
        // Reads back what onSaveInstanceState stored, before any fragment is placed.
        lobbyMenu.restoreState(savedInstanceState)
        // Runs only on a fresh start. After recreation the FragmentManager restores the fragments
        // itself, and the launch intent would otherwise be handled a second time.
        if (savedInstanceState == null) {
            // The main screen goes in without a back-stack entry, so it is the root that
            // goToMainScreen returns to and closeCurrentScreen finishes on.
            replaceFragment(MainScreenFragment.Builder().withMenu().build())
            lobbyMenu.setSelectedScreenAction(Action.Home)
            handleIntent(intent)
            middleLayer.rateMyAppController.showRateDialogIfMeetsConditions(supportFragmentManager)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running activity, such as a deep link, goes through the same
        // handling as the launch intent.
        handleIntent(intent)
    }

    /**
     * While the lobby shows, the gateway's reality checks show over it.
     */
    override fun onResume() {
        super.onResume()
        // Both calls are guarded because onCreate may have returned before building the menu; the
        // reality check is activated only when the menu exists.
        if (::lobbyMenu.isInitialized) lobbyMenu.onResume()
        if (::lobbyMenu.isInitialized) middleLayer.realityCheck.activate(this)
        // A real-money game asked for while logged out: the login, and the game after it.
        appEvents = middleLayer.appEventObservable.subscribe { event ->
            showStandardLogin(LoginFragmentFactory.buildAfterLoginAction(null, event.gameInfo, event.analyticsParams, event.gameTour, null))
        }
    }

    /**
     * The new connection has none of the reality check's handlers: they are registered on it again.
     */
    override fun onReconnected() {
        if (::lobbyMenu.isInitialized) middleLayer.realityCheck.activate(this)
    }

    override fun onPause() {
        super.onPause()
        if (::lobbyMenu.isInitialized) lobbyMenu.onPause()
        if (::lobbyMenu.isInitialized) middleLayer.realityCheck.deactivate()
        // Disposed here so the next onResume does not add a second listener, and no login opens
        // while the screen is paused.
        appEvents?.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only when the menu was built; restoreState in onCreate reads it back.
        if (::lobbyMenu.isInitialized) lobbyMenu.saveState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only HeaderFragment screens get a chance to consume back; any other fragment gives null
        // and falls through to the default.
        val current = supportFragmentManager.findFragmentById(getFragmentContainerId()) as? HeaderFragment<*, *>
        // Order matters. A held back key wins first, then an open menu is closed, then the current
        // screen may consume the press. Only after that does the default pop the back stack or
        // finish.
        when {
            backLocked -> {}
            ::lobbyMenu.isInitialized && lobbyMenu.isShown() -> lobbyMenu.hide()
            current?.onBackPressed() == true -> {}
            else -> @Suppress("DEPRECATION") super.onBackPressed()
        }
    }

    /**
     * A deep link (its data) opens a game, a category or the promotions; the splash screen may
     * also ask for the login to show first.
     */
    private fun handleIntent(intent: Intent) {
        // Both can apply to one intent: the login is requested first, and the deep link is still
        // handled afterwards.
        if (intent.getBooleanExtra(EXTRA_SHOW_LOGIN, false)) {
            showLogin()
        }
        // An intent without data stops here.
        intent.data?.let { handleDeepLink(it) }
    }

    private fun handleDeepLink(uri: Uri) {
        // The id is the last path segment. For example, a link with host game and path /slots/abc
        // gives abc, while a link with no path gives null, and game and category links then do
        // nothing.
        val id = uri.lastPathSegment
        // Hosts other than the four constants fall through with no effect.
        when (uri.host) {
            // A game id the repository does not return is ignored.
            DEEP_LINK_GAME -> id?.let { gameId ->
                middleLayer.gamesRepository.getLobbyGame(gameId)?.let { showGameDetails(it, null, DEEP_LINK_SOURCE) }
            }
            DEEP_LINK_CATEGORY -> id?.let { middleLayer.gamesRepository.getCategory(it) }?.let { openCategory(it) }
            DEEP_LINK_PROMOTIONS -> showScreen(PromotionsFragment.newInstance(), Action.OpenPromotions)
            // The app list is fetched and handed to DeepLinkAppCallback together with the id,
            // which may be null here.
            DEEP_LINK_APP -> middleLayer.moreAppsModel.getMoreApps().subscribe(DeepLinkAppCallback(this, id))
        }
    }

    override fun getFragmentContainerId(): Int = R.id.content_layout

    override fun getPopupFragmentContainerId(): Int = R.id.popup_content_layout

    /**
     * Opens a screen over the current one; back returns to it.
     */
    private fun showScreen(fragment: Fragment, action: Action?) {
        // Unlike replaceFragment, each call adds an unnamed back-stack entry, so back returns to
        // the previous screen and goToMainScreen clears all of them in one pop.
        supportFragmentManager.beginTransaction()
                .replace(getFragmentContainerId(), fragment)
                .addToBackStack(null)
                .commit()
        // Skipped when the menu was never built; a null action is passed on as it is.
        if (::lobbyMenu.isInitialized) lobbyMenu.setSelectedScreenAction(action)
    }

    /**
     * The side menu's item actions.
     */
    override fun handleMenuAction(item: MenuItemWrapperStyle?) {
        // A null item is ignored.
        val menuItemStyle = item ?: return
        when (menuItemStyle.menuAction) {
            Action.Home -> goToMainScreen()
            Action.OpenAbout -> showScreen(AboutFragment.newInstance(), Action.OpenAbout)
            Action.OpenMyGames -> showScreen(MyGamesFragment.newInstance(), Action.OpenMyGames)
            Action.OpenGameManagement -> showScreen(GameManagementFragment(), Action.OpenGameManagement)
            Action.OpenPromotions -> showScreen(PromotionsFragment.newInstance(), Action.OpenPromotions)
            Action.OpenSportsWrapper -> showScreen(SportsWrapperFragment.create(), Action.OpenSportsWrapper)
            // Settings and nested menus open a submenu built from the tapped item itself, with no
            // menu selection set.
            Action.OpenSettings, Action.OpenMenu -> showScreen(SubmenuFragment.newInstance(menuItemStyle.name, menuItemStyle), null)
            Action.OpenCashier -> showDeposit()
            Action.OpenChat -> middleLayer.lobby.openChat(this)
            Action.OpenLogin, Action.Login -> showLogin()
            Action.Logout -> middleLayer.userService.logout().subscribe({}, {})
            // Items whose action data or url is missing do nothing; the url goes to
            // Utils.openUrlWithMode along with the middle layer's urls.
            Action.OpenUrl, Action.OpenExternalUrl, Action.OpenUrlInBrowser ->
                menuItemStyle.getMenuItemWrapperActionData()?.url?.let { Utils.openUrlWithMode(this, middleLayer.getUrls, it) }
            else -> {}
        }
    }

    override fun handleWebViewScheme(url: String?) {
        // A null url is ignored; otherwise any app that handles ACTION_VIEW for it is started.
        url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    // Login

    /**
     * The login screen (in the popup container) leaves; the game downloads a login started are not
     * tracked here, so there is nothing to cancel.
     */
    override fun closeLoginScreen(needToCancelDownloads: Boolean) {
        // Nothing is done when the popup container is empty.
        supportFragmentManager.findFragmentById(getPopupFragmentContainerId())?.let {
            // A back-stack pop throws once the state has been saved, so in that case the fragment
            // is removed with a transaction that allows state loss.
            if (!supportFragmentManager.isStateSaved) {
                // An inclusive pop by name removes the entries down to and including those added
                // under POPUP_BACK_STACK, so a login and a change-password screen leave together.
                supportFragmentManager.popBackStack(POPUP_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }

    override fun startGameTour(gameTour: GameTourModel) = middleLayer.gameTour.startGameTour(this, gameTour)

    override fun showForgotPasswordScreen(gameInfo: GameInfo?, userName: String) = middleLayer.lobby.openImsPage(this, UrlType.FORGOT.id())

    override fun showChangePasswordScreen(gameInfo: GameInfo?) {
        // Replaces the login in the popup container under the same back-stack name, so
        // closeLoginScreen removes both screens in one pop.
        supportFragmentManager.beginTransaction()
                .replace(getPopupFragmentContainerId(), ChangePasswordFragment.newInstance(gameInfo))
                .addToBackStack(POPUP_BACK_STACK)
                .commit()
    }

    override fun showMyAccount() = middleLayer.lobby.openImsPage(this, UrlType.MY_ACCOUNT.id())

    override fun startMainScreen() = goToMainScreen()

    override fun fireMenuAction(menuItemStyle: MenuItemWrapperStyle) = handleMenuAction(menuItemStyle)

    /**
     * While a login is in flight, back is held.
     */
    override fun lockBackButton(isLocked: Boolean) {
        // onBackPressed ignores back until this is set to false again.
        backLocked = isLocked
    }

    /**
     * After a login the lobby shows the waiting messages: once the login screen has gone, as its
     * pause leaves them without a screen.
     */
    override fun showBonusMessages() {
        handler.post { middleLayer.waitingMessagesManager.onResume(this) }
    }

    override fun showShareDialog() = MultipleGamesPlatform.getLobby().showShareDialog(this)

    /**
     * A failed fingerprint login falls back to the standard login with nothing set to follow it.
     */
    override fun onFingerprintError() = showStandardLogin(null)

    // Header

    override fun showMenu() {
        lobbyMenu.show()
    }

    override fun showDeposit() {
        middleLayer.lobby.openDeposit(this)
    }

    override fun closeCurrentScreen() {
        // With no back-stack entries the root main screen is showing, so closing it finishes the
        // activity.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun enqueueClosingCurrentScreen() {
        // Deferred to a later main-thread message, so it runs after the caller has returned.
        handler.post { closeCurrentScreen() }
    }

    override fun showLogin() {
        // The cast selects the AfterLoginAction overload rather than showLogin(Fragment?), since a
        // bare null would match both.
        showLogin(null as AfterLoginAction?)
    }

    /**
     * The login screen over the lobby, or the fingerprint login once it is set up; afterLoginAction
     * is what follows the login.
     */
    fun showLogin(afterLoginAction: AfterLoginAction?) {
        // The fingerprint dialog is used only when the user is logged out and the fingerprint
        // login asks for it. A logged-in user reaches showStandardLogin, which returns at once.
        if (!middleLayer.userService.userState.isLoggedIn && middleLayer.fingerprintLogin.shouldLoginWithNativeFingerprint()) {
            FingerprintDialogs.showCommonLoginDialog(afterLoginAction, false, supportFragmentManager)
        } else {
            showStandardLogin(afterLoginAction)
        }
    }

    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {
        // When already logged in, no screen opens and lastAfterLoginAction keeps its earlier
        // value.
        if (middleLayer.userService.userState.isLoggedIn) return
        // The action is stored on the user service as well as passed to the login factory.
        middleLayer.userService.lastAfterLoginAction = afterLoginAction
        showLogin(LoginFragmentFactory.create(middleLayer, afterLoginAction))
    }

    /**
     * The given login screen over the lobby (the debug window opens the native one this way).
     */
    fun showLogin(loginFragment: Fragment?) {
        // loginFragment must not be null, since !! throws otherwise. Every popup login shares the
        // POPUP_BACK_STACK name, so closeLoginScreen can pop them together.
        supportFragmentManager.beginTransaction()
                .replace(getPopupFragmentContainerId(), loginFragment!!)
                .addToBackStack(POPUP_BACK_STACK)
                .commit()
    }

    /**
     * The silent login in place of the login screen that asked for it.
     */
    override fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?) {
        // Pops the top back-stack entry, the login screen that asked for this, before the
        // auto-login goes into the popup container in its place.
        supportFragmentManager.popBackStack()
        showLogin(AutoLoginFragment.newInstance(username, password, temptoken, externalToken, extras))
    }

    override fun showSuccessfulRegistrationMessage() {
        Toast.makeText(this, I18N["LOBBY_REGISTRATION_SUCCESSFUL"], Toast.LENGTH_LONG).show()
    }

    override fun goToMainScreen() {
        // Pops every back-stack entry, content screens and popup logins alike, leaving the root
        // main screen that onCreate added without an entry.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        lobbyMenu.setSelectedScreenAction(Action.Home)
    }

    override fun showRegistration(gameInfo: GameInfo?) {
        // Registration opens as a page from the middle layer's lobby; gameInfo is not used.
        middleLayer.lobby.openImsPage(this, UrlType.REGISTRATION.id())
    }

    /**
     * The lobby's games whose name holds the text; all games without a text.
     */
    override fun showSearch(searchText: String?) {
        // Matching ignores case, so the text rush keeps a game named Gold Rush. A null or blank
        // text keeps every game.
        val games = middleLayer.gamesRepository.getLobbyGames()
                .filter { searchText.isNullOrBlank() || it.name.contains(searchText, ignoreCase = true) }
        // The filtered list is copied into an ArrayList for the category screen, titled by the
        // LOBBY_SEARCH_TITLE text.
        showScreen(CategoryFragment.newInstance(I18N["LOBBY_SEARCH_TITLE"], ArrayList(games)), null)
    }

    override fun showSearch() {
        showSearch(null)
    }

    override fun launchApp(checkMaintenancePage: Boolean) {
        // Goes through BaseActivity, which starts the splash screen on a cleared task and finishes
        // this activity.
        startSplashScreen(checkMaintenancePage)
    }

    override fun navigateToForceUpdateScreen() {
        startForceUpdateScreen()
    }

    override fun onReconnectionDialogClose() {
        // After the reconnection dialog closes, the lobby drops back to the main screen.
        goToMainScreen()
    }

    // Games

    override fun runGame(params: LaunchGameParams) {
        middleLayer.runGame(this, params)
    }

    override fun runGameForDemo(gameInfo: GameInfo, options: Bundle?, analyticsParams: Map<String, String>?) {
        // Null analytics become an empty map before the game is run through the middle layer.
        middleLayer.runGame(this, LaunchGameParams(gameInfo.id, gameInfo, false, options, analyticParams = analyticsParams ?: emptyMap()))
    }

    override fun showGameDetails(gameInfo: LobbyGameInfo, view: IGameItemView?, gameSource: String) {
        // The tapped view is not used; deep links pass DEEP_LINK_SOURCE as the source.
        showScreen(GameDetailsFragment.newInstance(gameInfo, null, gameSource), null)
    }

    override fun openCategory(category: Category) {
        // Loads the category's games from the repository and opens them as a copied list.
        openCategory(category, ArrayList(middleLayer.gamesRepository.getLobbyGames(category)))
    }

    override fun openCategory(category: Category, categoryGames: ArrayList<LobbyGameInfo>) {
        // The title is the I18N text keyed by the category's id.
        showScreen(CategoryFragment.newInstance(I18N[category.id], categoryGames), null)
    }

    override fun openGameTour(tour: GameTourModel) {
        // REQUEST_GAME_TOUR is passed along as the request code for the finish page.
        middleLayer.lobby.openGameTourFinishPage(this, tour, REQUEST_GAME_TOUR)
    }

    // Promotions, other apps, web pages

    override fun handlePromotionClick(promotionItem: PromotionItem) {
        val actionData = promotionItem.actionData
        // Each action reads its own field of actionData. When actionData or that field is missing,
        // nothing happens.
        when (promotionItem.action) {
            // Promotion games run in real mode with analytics naming the promotion, using an empty
            // name when it has none.
            Action.LaunchGame -> actionData?.gameId?.let { runGame(LaunchGameParams(it, isRealMode = true,
                    analyticParams = mapOf("{game_source}" to "promo_banner", "{promotion_name}" to (promotionItem.name ?: "")))) }
            Action.OpenUrl, Action.OpenExternalUrl, Action.OpenUrlInBrowser -> actionData?.url?.let { openUrlWithMode(it) }
            Action.OpenGameCategory -> actionData?.categoryId?.let { middleLayer.gamesRepository.getCategory(it) }?.let { openCategory(it) }
            Action.OpenApp -> actionData?.appPackageName?.let { openExternalApp(it) }
            Action.OpenPromotions -> showScreen(PromotionsFragment.newInstance(), Action.OpenPromotions)
            else -> {}
        }
    }

    override fun openExternalApp(packageName: String) {
        // Null when the package is not installed or has no launcher entry, and then nothing opens.
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
    }

    override fun showMoreAppsScreen() {
        middleLayer.lobby.openImsPage(this, UrlType.MORE_APPS_PLAY.id())
    }

    override fun openImsPage(type: UrlType, title: String?) {
        // A null title becomes an empty string.
        middleLayer.lobby.openImsPage(this, title ?: "", type.id())
    }

    override fun openUrlWithMode(url: String) {
        Utils.openUrlWithMode(this, middleLayer.getUrls, url)
    }

    override fun openUrl(pageParams: ExternalPageParams, noHeader: Boolean) {
        // Play Store links open through AndroidUtils, and any other url takes BaseActivity's route
        // through the lobby.
        if (AndroidUtils.isGooglePlayLink(pageParams.url)) {
            AndroidUtils.openInGooglePlay(this, pageParams.url)
        } else {
            super.openUrl(pageParams, noHeader)
        }
    }

    companion object {
        const val EXTRA_PUSH_BUNDLE = "pushBundle"
        /**
         * Read by handleIntent; when true, the login shows for the launch intent or a new intent.
         */
        const val EXTRA_SHOW_LOGIN = "showLoginOnStart"
        /**
         * Request code handed to the game tour's finish page.
         */
        private const val REQUEST_GAME_TOUR = 3
        /**
         * Back-stack name shared by every popup screen, so they can be popped as a group.
         */
        private const val POPUP_BACK_STACK = "popup"
        /**
         * Deep link hosts matched in handleDeepLink; an unknown host does nothing.
         */
        private const val DEEP_LINK_GAME = "game"
        private const val DEEP_LINK_CATEGORY = "category"
        private const val DEEP_LINK_PROMOTIONS = "promotions"
        private const val DEEP_LINK_APP = "app"
        /**
         * Source string passed to the game details screen when a deep link opens a game.
         */
        private const val DEEP_LINK_SOURCE = "deep_link"
    }
}
