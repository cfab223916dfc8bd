/*
 * Implements the middle layer's Lobby contract for the app. Each call does one of four things:
 * starts an activity, resolves a url id and opens the external page activity, shows or hides an
 * Alert dialog, or builds a view for a game's screen. Config, styles, games, URLs and money
 * formatting are read from application.middleLayer on each call. persistentType instead reads the
 * repository handed over by injectRepository. Dialogs are shown and hidden through fixed fragment
 * tags in the companion, and most dialog calls have overloads for both the support and the
 * framework FragmentManager.
 */
package com.bralevo.unified

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.gameplatform.overlay.view.game.IGameRegulationsPanel
import com.bralevo.gameplatform.overlay.view.game.IRegulationButton
import com.bralevo.middle.Lobby
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.model.config.DynamicErrorManager
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.windowsession.BonusNotification
import com.bralevo.nativeclient.view.ClockWidget
import com.bralevo.unified.chat.ChatActivity
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.italy.ItalyDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.spain.SpainDialogs
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.IGameLoadingScreenView
import com.bralevo.unified.commons.game.QuickGameSwitch
import com.bralevo.unified.commons.game.multiple.MultipleGamesWheel
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.INotificationPanel
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.webkit.ExternalPageParams
import com.bralevo.unified.debug.DebugWindow
import com.bralevo.unified.dialogs.CommonDialogsImpl
import com.bralevo.unified.dialogs.alert.Alert
import com.bralevo.unified.dialogs.realitycheck.RealityCheckDialogsImpl
import com.bralevo.unified.externalpage.ExternalPageActivity
import com.bralevo.unified.game.loadingscreen.ngm.WhiteLabelLoadingScreenView
import com.bralevo.unified.game.quickswitch.QuickGameSwitchView
import com.bralevo.unified.gameadvisor.GameAdvisorActivity
import com.bralevo.unified.gamedetails.GameDetailsActivity
import com.bralevo.unified.newgamemenu.GameMenuFragment
import com.bralevo.unified.utils.StyleHelper
import com.bralevo.unified.view.GameRegulationsPanelView

/**
 * The lobby the app gives the middle layer: the screens, pages and dialogs the middle layer and
 * the games open (chat, deposit, web pages, game details, login, the game advisor), the no
 * connection and bonus dialogs, and the views games place in their screens.
 */
class UnifiedLobby(private val application: LobbyApplication) : Lobby {

    /**
     * Null until injectRepository runs; only persistentType reads it.
     */
    private var lobbyRepository: LobbyRepository? = null

    /**
     * Created on first use; every hide call below and the regulation button's tap go through it.
     */
    override val commonDialogs: CommonDialogs by lazy { CommonDialogsImpl() }

    override val realityCheckDialogs: RealityCheckDialogs by lazy { RealityCheckDialogsImpl() }

    // The Italian and Spanish regulations have no dialogs of their own in this build.
    private val italyDialogs = object : ItalyDialogs {}
    private val spainDialogs = object : SpainDialogs {}

    override fun getItalyDialogs(): ItalyDialogs = italyDialogs

    override fun getSpainDialogs(): SpainDialogs = spainDialogs

    override fun injectRepository(lobbyRepository: LobbyRepository) {
        this.lobbyRepository = lobbyRepository
    }

    /**
     * Read on every access, so it follows the repository injected last; it is an empty list before
     * any injection.
     */
    override val persistentType: List<String>
        get() = lobbyRepository?.persistentType ?: emptyList()

    /**
     * Read from the middle layer's configs on each access rather than cached here.
     */
    override val regulationType: RegulationType
        get() = application.middleLayer.repository.configs.regulationType

    override fun formatMoney(cents: Long): String = application.middleLayer.userService.formatMoney(cents)

    /**
     * Comes from a boolean resource, not from the middle layer's config.
     */
    override fun isGooglePlayBuild(): Boolean = application.resources.getBoolean(R.bool.is_google_play_build)

    // Screens

    override fun openChat(context: Activity) {
        context.startActivity(Intent(context, ChatActivity::class.java))
    }

    override fun openSubmenu(context: Context, parentId: String, noDeposit: Boolean) {
        // Looks for the menu item whose id equals parentId among the lobby menu's content values;
        // a null anywhere in that chain leaves item null.
        val item = application.middleLayer.repository.menuConfig.lobbyMenuStyle?.menuContent?.values?.firstOrNull { it.id == parentId }
        // Only MainActivity can run a menu action, so from any other context, or with no matching
        // item, the call does nothing.
        if (item != null && context is MainActivity) {
            context.handleMenuAction(item)
        }
    }

    override fun openGameHistory(context: Context, gameCode: String) {
        // The page's URL is resolved from the GAME_HISTORY url id and titled with the localized
        // game history label.
        openImsPage(context, I18N["LOBBY_GAME_HISTORY"], UrlType.GAME_HISTORY.id())
    }

    override fun openDeposit(context: Context) = openDeposit(context, false)

    override fun openDeposit(context: Context, submenuSupported: Boolean) {
        // Resolves the DEPOSIT url id and opens that page titled with the localized deposit label.
        openImsPage(context, I18N["LOBBY_BUTTON_DEPOSIT"], UrlType.DEPOSIT.id(), true)
    }

    override fun openLogin(activity: Activity, requestCode: Int, gameId: String) {
        // Login runs inside MainActivity: EXTRA_SHOW_LOGIN set to true asks it for the login, and
        // its result returns to the caller under requestCode.
        activity.startActivityForResult(Intent(activity, MainActivity::class.java).putExtra(MainActivity.EXTRA_SHOW_LOGIN, true), requestCode)
    }

    override fun openInGameLobby(activity: Activity, requestCode: Int, currentGameId: String) {
        // Started for a result, so the calling activity gets onActivityResult with requestCode
        // once the lobby finishes.
        activity.startActivityForResult(Intent(activity, MainActivity::class.java), requestCode)
    }

    override fun showMainScreen(activity: Activity) {
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity in the
        // task, so the lobby is not stacked on top of the game.
        activity.startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    override fun openGameAdvisor(activity: Activity, requestCode: Int, gameId: String, requestData: Bundle) {
        // The advisor activity gets the caller's request bundle under EXTRA_TEMPLATE and the game
        // id under EXTRA_SUBJECT, so both sides must use these same keys.
        activity.startActivityForResult(Intent(activity, GameAdvisorActivity::class.java)
                .putExtra(Intent.EXTRA_TEMPLATE, requestData)
                .putExtra(Intent.EXTRA_SUBJECT, gameId), requestCode)
    }

    override fun openGameInfo(context: Context, gameId: String, numberOfOpenedGames: Int, gameSource: String) {
        // A game id unknown to the games repository ends the call with nothing shown.
        val game = application.middleLayer.gamesRepository.getLobbyGame(gameId) ?: return
        // Inside MainActivity the details show in place, with no source view passed; from any
        // other context, such as a game, a separate GameDetailsActivity is started with the
        // opened-games count.
        if (context is MainActivity) {
            context.showGameDetails(game, null, gameSource)
        } else {
            context.startActivity(GameDetailsActivity.createStartingIntent(context, game, numberOfOpenedGames, gameSource))
        }
    }

    override fun openGameTourFinishPage(activity: Activity, gameTour: GameTourModel, requestCode: Int) {
        // Only returns to the main screen, through showMainScreen.
        showMainScreen(activity)
    }

    override fun showJsonErrorActivity(context: Context, code: DynamicErrorManager.Bet365ErrorCodes, updateUrl: String) {
        // The title key is built from the error code, so a code of 42 reads LOBBY_ERROR_42; the
        // page opened is updateUrl itself, not a resolved url id.
        openSampleUrl(context, I18N["LOBBY_ERROR_" + code.errorCode], updateUrl)
    }

    // Web pages

    override fun openImsPage(context: Context, pageType: String) = openImsPage(context, "", pageType)

    /**
     * The shorter openImsPage overloads fill in defaults and end at the four-argument one: the
     * single-id form passes an empty title, and this one passes noDeposit false.
     */
    override fun openImsPage(context: Context, title: String, urlId: String) = openImsPage(context, title, urlId, false)

    override fun openImsPage(context: Context, title: String, urlId: String, noDeposit: Boolean) {
        // getUrl resolves the url id asynchronously. Only on success is the page started, with the
        // id also put under EXTRA_URL_ID. A failure is only printed, so nothing opens.
        application.middleLayer.getUrls.getUrl(urlId).subscribe({
            context.startActivity(sampleUrlIntent(context, title, it).putExtra(ExternalPageActivity.EXTRA_URL_ID, urlId))
        }, { it.printStackTrace() })
    }

    override fun openImsPageWithCallback(activity: Activity, title: String, urlId: String, requestCode: Int) {
        // Same flow as openImsPage, but the page is started for a result, so the activity gets
        // requestCode back when the page finishes.
        application.middleLayer.getUrls.getUrl(urlId).subscribe({
            activity.startActivityForResult(sampleUrlIntent(activity, title, it).putExtra(ExternalPageActivity.EXTRA_URL_ID, urlId), requestCode)
        }, { it.printStackTrace() })
    }

    override fun openUrl(context: Context, title: String, url: String, urlParams: Bundle) {
        // The caller's bundle is merged after the title and URL, so a key in it equal to
        // EXTRA_TITLE or EXTRA_TEXT replaces them.
        context.startActivity(sampleUrlIntent(context, title, url).putExtras(urlParams))
    }

    override fun openUrl(context: Context, externalPageParams: ExternalPageParams) {
        // A null title becomes an empty string and null params an empty bundle, so the overload
        // above always gets non-null values.
        openUrl(context, externalPageParams.title ?: "", externalPageParams.url, externalPageParams.urlParams ?: Bundle())
    }

    override fun openSampleUrl(context: Context, title: String, url: String) {
        context.startActivity(sampleUrlIntent(context, title, url))
    }

    /**
     * Every external page intent is built here: the custom EXTERNAL_PAGE_ACTION, the title under
     * EXTRA_TITLE and the URL under EXTRA_TEXT; callers add their own extras on top.
     */
    private fun sampleUrlIntent(context: Context, title: String, url: String) =
        Intent(context, ExternalPageActivity::class.java)
                .setAction(EXTERNAL_PAGE_ACTION)
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, url)

    // Dialogs

    override fun showBonusNotification(fragmentManager: FragmentManager, bonusNotification: BonusNotification, dialogTag: String) {
        // The two overloads let callers pass either the support or the framework FragmentManager;
        // both build the same alert.
        bonusAlert(bonusNotification).show(fragmentManager, dialogTag)
    }

    override fun showBonusNotification(fragmentManager: android.app.FragmentManager, bonusNotification: BonusNotification, dialogTag: String) {
        bonusAlert(bonusNotification).show(fragmentManager, dialogTag)
    }

    /**
     * A one-button alert holding the notification's message and a localized OK label.
     */
    private fun bonusAlert(bonusNotification: BonusNotification) = Alert.builder()
            .message(bonusNotification.message)
            .positiveButton(I18N["LOBBY_POPUP_OK"])

    override fun showBonusNotificationWithGames(fragmentManager: FragmentManager, gamesCode: List<String>, dialogTag: String) {
        // Codes the games repository does not know are dropped, so three codes with one unknown
        // give a list of two names; an empty list still shows the message.
        val names = gamesCode.mapNotNull { application.middleLayer.gamesRepository.getLobbyGame(it)?.name }
        Alert.builder()
                .message(I18N["LOBBY_BONUS_GAMES"])
                .setItemsList(names)
                .positiveButton(I18N["LOBBY_POPUP_OK"])
                .show(fragmentManager, dialogTag)
    }

    override fun showNoConnectionDialog(fragmentManager: FragmentManager, vararg actions: ReconnectionManager.DialogAction) {
        // Shown under TAG_NO_CONNECTION, so hideNoConnectionDialog and isNoConnectionDialogVisible
        // find it by that same tag.
        connectionAlert(NO_CONNECTION_MESSAGE, AlertDialogConstants.ALERT_ID_CONNECTION_LOST, actions).show(fragmentManager, TAG_NO_CONNECTION)
    }

    override fun showNoConnectionDialog(fragmentManager: android.app.FragmentManager, vararg actions: ReconnectionManager.DialogAction) {
        connectionAlert(NO_CONNECTION_MESSAGE, AlertDialogConstants.ALERT_ID_CONNECTION_LOST, actions).show(fragmentManager, TAG_NO_CONNECTION)
    }

    override fun showCannotConnectDialog(fragmentManager: FragmentManager, vararg actions: ReconnectionManager.DialogAction) {
        // Like the no-connection dialog, but with its own message, request id and tag, so the two
        // dialogs are shown and hidden independently.
        connectionAlert(CANNOT_CONNECT_MESSAGE, AlertDialogConstants.ALERT_ID_CANNOT_CONNECT, actions).show(fragmentManager, TAG_CANNOT_CONNECT)
    }

    override fun showCannotConnectDialog(fragmentManager: android.app.FragmentManager, vararg actions: ReconnectionManager.DialogAction) {
        connectionAlert(CANNOT_CONNECT_MESSAGE, AlertDialogConstants.ALERT_ID_CANNOT_CONNECT, actions).show(fragmentManager, TAG_CANNOT_CONNECT)
    }

    /**
     * The first action is the positive button, the second the negative one; the tapped action's
     * name goes back in the extras.
     */
    private fun connectionAlert(message: String, requestId: Int, actions: Array<out ReconnectionManager.DialogAction>): Alert.Builder {
        // The extras hold the names of all actions in order, so actions A, B and C store three
        // names even though only A and B get buttons.
        val builder = Alert.builder()
                .message(I18N[message])
                .requestId(requestId)
                .extras(Bundle().apply { putStringArray(EXTRA_ACTIONS, actions.map { it.name }.toTypedArray()) })
        // Button labels come from LOBBY_BUTTON_ plus the upper-cased action name, so an action
        // named retry reads LOBBY_BUTTON_RETRY; with no actions the alert gets no buttons.
        actions.getOrNull(0)?.let { builder.positiveButton(I18N["LOBBY_BUTTON_" + it.name.uppercase()]) }
        actions.getOrNull(1)?.let { builder.negativeButton(I18N["LOBBY_BUTTON_" + it.name.uppercase()]) }
        return builder
    }

    override fun showBlockedGameDialog(fragmentManager: FragmentManager) {
        Alert.builder().message(I18N["LOBBY_GAME_BLOCKED"]).positiveButton(I18N["LOBBY_POPUP_OK"]).show(fragmentManager, TAG_BLOCKED_GAME)
    }

    /**
     * Hiding is delegated to commonDialogs with the same tag the show call used.
     */
    override fun hideNoConnectionDialog(fragmentManager: android.app.FragmentManager) = commonDialogs.hideDialog(fragmentManager, TAG_NO_CONNECTION)

    override fun hideNoConnectionDialog(fragmentManager: FragmentManager) = commonDialogs.hideDialog(fragmentManager, TAG_NO_CONNECTION)

    /**
     * True while any fragment is registered under the no-connection tag in this manager; a dialog
     * added through the other manager type is not seen.
     */
    override fun isNoConnectionDialogVisible(fragmentManager: android.app.FragmentManager): Boolean =
        fragmentManager.findFragmentByTag(TAG_NO_CONNECTION) != null

    override fun isNoConnectionDialogVisible(fragmentManager: FragmentManager): Boolean =
        fragmentManager.findFragmentByTag(TAG_NO_CONNECTION) != null

    override fun hideCannotConnectDialog(fragmentManager: android.app.FragmentManager) = commonDialogs.hideDialog(fragmentManager, TAG_CANNOT_CONNECT)

    override fun hideCannotConnectDialog(fragmentManager: FragmentManager) = commonDialogs.hideDialog(fragmentManager, TAG_CANNOT_CONNECT)

    /**
     * Only the fingerprint dialog's tag lives here; this class has no call that shows that dialog.
     */
    override fun hideFingerprintDialog(fragmentManager: FragmentManager) = commonDialogs.hideDialog(fragmentManager, TAG_FINGERPRINT)

    override fun hideFingerprintDialog(fragmentManager: android.app.FragmentManager) = commonDialogs.hideDialog(fragmentManager, TAG_FINGERPRINT)

    override fun showNetLossCoolDownPanel(secondsRemain: Int, fragmentManager: FragmentManager) {
        // The seconds are split into whole minutes and leftover seconds for the format, so 125
        // seconds passes 2 and 5.
        Alert.builder()
                .message(I18N.getFormatted("LOBBY_NET_LOSS_COOL_DOWN", secondsRemain / 60, secondsRemain % 60))
                .positiveButton(I18N["LOBBY_POPUP_OK"])
                .show(fragmentManager, TAG_NET_LOSS)
    }

    override fun showDebugWindow(manager: FragmentManager) = DebugWindow.show(manager)

    override fun clearImagesCache() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // separate thread; the call returns before the disk cache is cleared.
        Glide.get(application).clearMemory()
        Thread { Glide.get(application).clearDiskCache() }.start()
    }

    // Views games place in their screens

    override fun getNotificationView(context: Context, container: ViewGroup): INotificationPanel = notificationPanel(context, container, null)

    /**
     * The free-spins and golden-chips panels differ from the plain one only in the style taken
     * from gameUiConfig; the plain one passes a null style.
     */
    override fun getFreeSpinsNotificationView(context: Context, container: ViewGroup): INotificationPanel =
        notificationPanel(context, container, application.middleLayer.lobbyRepository.gameUiConfig.freeSpinsNotification)

    override fun getGoldenChipsNotificationView(context: Context, container: ViewGroup): INotificationPanel =
        notificationPanel(context, container, application.middleLayer.lobbyRepository.gameUiConfig.goldenChipsNotification)

    /**
     * A panel in the game's hub where the game's notification shows, as the config styles it; the
     * game sets its text.
     */
    private fun notificationPanel(context: Context, container: ViewGroup, style: Style?): INotificationPanel {
        // An anonymous TextView that also implements INotificationPanel, so the game gets a text
        // view through that interface.
        val panel = object : TextView(context), INotificationPanel {}
        StyleHelper.applyViewStyle(panel, style)
        // The panel is attached here, before it is returned, so callers must not add it to a
        // parent again.
        container.addView(panel)
        return panel
    }

    /**
     * Both menu alert views are empty FrameLayouts that are already attached to the container.
     */
    override fun getMenuAlertView(context: Activity, container: ViewGroup): View =
        FrameLayout(context).also { container.addView(it) }

    override fun getMenuAlertLeaderboardView(context: Activity, container: ViewGroup): View =
        FrameLayout(context).also { container.addView(it) }

    override fun addLeaderBoardFragment(fragmentManager: FragmentManager, container: Int) {}

    /**
     * The in-game menu opens over the game's screen, with the game's fragment as its communicator;
     * back closes it first.
     */
    override fun <T> showGameMenu(targetFragment: T) where T : Fragment, T : GameMenuCommunicator {
        // The menu goes into the same manager that holds the game's fragment and covers
        // android.R.id.content.
        val fragmentManager = targetFragment.parentFragmentManager
        // A menu already present under its tag keeps a repeated call from stacking a second one.
        if (fragmentManager.findFragmentByTag(GameMenuFragment.TAG) != null) return
        // The target fragment is how the menu reaches the game's fragment, which the type bound
        // requires to implement GameMenuCommunicator.
        @Suppress("DEPRECATION")
        val menu = GameMenuFragment().apply { setTargetFragment(targetFragment, 0) }
        // Added to the back stack under the menu's tag, so the back key pops it and hideGameMenu
        // can pop exactly this entry.
        fragmentManager.beginTransaction().add(android.R.id.content, menu, GameMenuFragment.TAG).addToBackStack(GameMenuFragment.TAG).commit()
    }

    override fun hideGameMenu(fm: FragmentManager) {
        // Pops the menu's entry and everything above it; with no such entry on the stack nothing
        // is popped.
        fm.popBackStack(GameMenuFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * The Slovakian regulation's button in a game's menu bar (the bar adds it where the regulation
     * asks for it): a tap shows the regulation's message.
     */
    override fun getRegulationButton(root: ViewGroup): IRegulationButton = object : IRegulationButton {
        override val view: View = TextView(root.context).apply {
            text = "SK"
            // root's context must be a FragmentActivity, or the cast throws a ClassCastException
            // on tap and no popup shows.
            setOnClickListener { commonDialogs.showSlovakianRegulationPopup((root.context as FragmentActivity).supportFragmentManager, true, false, true) }
        }
        // The enabled state and visibility live on the view itself; hiding uses GONE, so the bar
        // keeps no space for the button.
        override var isEnabled: Boolean
            get() = view.isEnabled
            set(value) { view.isEnabled = value }

        override fun setVisible(isVisible: Boolean) {
            view.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun getGameRegulationsPanel(context: Context): IGameRegulationsPanel = GameRegulationsPanelView(context)

    /**
     * The clock is styled with the session panel's style from gameUiConfig.
     */
    override fun getClockWidget(context: Context): IClockWidget =
        ClockWidget(context).apply { applyStyle(application.middleLayer.lobbyRepository.gameUiConfig.sessionPanel) }

    /**
     * The loading screen's style is looked up in the common styles under LOADING_SCREEN_STYLE.
     */
    override fun createGameLoadingScreen(context: Context, container: ViewGroup, gameId: String, isShowWatermark: Boolean): IGameLoadingScreenView =
        WhiteLabelLoadingScreenView.newInstance(context, container,
                application.middleLayer.lobbyRepository.commonStyles.getConfigStyle(LOADING_SCREEN_STYLE), isShowWatermark)

    /**
     * The switch view is attached to the container before it is returned.
     */
    override fun createQuickGameSwitch(context: Context, container: ViewGroup): QuickGameSwitch =
        QuickGameSwitchView(context).also { container.addView(it) }

    /**
     * The multiple-games wheel is not offered in this build.
     */
    override fun createMultipleGamesWheel(context: Context, container: ViewGroup, alignRight: Boolean): MultipleGamesWheel? = null

    companion object {
        /**
         * Public key under which the connection alert's extras store the string array of action
         * names.
         */
        const val EXTRA_ACTIONS = "reconnectionActions"
        /**
         * Set as the intent action on every intent built by sampleUrlIntent.
         */
        private const val EXTERNAL_PAGE_ACTION = "com.bralevo.unified.externalpage.sample"
        /**
         * These are I18N keys, not text shown as it stands.
         */
        private const val NO_CONNECTION_MESSAGE = "LOBBY_CONNECTION_LOST"
        private const val CANNOT_CONNECT_MESSAGE = "LOBBY_CANNOT_CONNECT"
        /**
         * Each of these tags is shared by a show call and its hide or visibility check; changing
         * one on a single side breaks the pair.
         */
        private const val TAG_NO_CONNECTION = "noConnectionDialog"
        private const val TAG_CANNOT_CONNECT = "cannotConnectDialog"
        private const val TAG_BLOCKED_GAME = "blockedGameDialog"
        private const val TAG_FINGERPRINT = "fingerprintDialog"
        private const val TAG_NET_LOSS = "netLossCoolDown"
        /**
         * Key into commonStyles for the game loading screen's style.
         */
        private const val LOADING_SCREEN_STYLE = "game_loading_screen:game_loading_screen"
    }
}
