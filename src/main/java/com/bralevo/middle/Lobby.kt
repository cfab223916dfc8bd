package com.bralevo.middle

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralevo.gameplatform.overlay.view.game.IClockWidget
import com.bralevo.gameplatform.overlay.view.game.IGameRegulationsPanel
import com.bralevo.gameplatform.overlay.view.game.IRegulationButton
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.model.config.DynamicErrorManager
import com.bralevo.middle.windowsession.BonusNotification
import com.bralevo.unified.commons.ReconnectionManager
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.commons.dialogs.italy.ItalyDialogs
import com.bralevo.unified.commons.dialogs.realitycheck.RealityCheckDialogs
import com.bralevo.unified.commons.dialogs.spain.SpainDialogs
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.IGameLoadingScreenView
import com.bralevo.unified.commons.game.QuickGameSwitch
import com.bralevo.unified.commons.game.multiple.MultipleGamesWheel
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.INotificationPanel
import com.bralevo.unified.commons.model.RegulationType
import com.bralevo.unified.commons.webkit.ExternalPageParams

/**
 * Lobby is an interface describing all of the rudiment and some part of extensions
 * for Lobby Application.
 */

interface Lobby: MoneyFormatter {

    /**
     * open chat view
     */
    fun openChat(context: Activity)

    /**
     * Show submenu by its parentId
     * @param context
     * @param parentId
     * @param noDeposit - if True, deposit submenu will be opened as xweb page
     */
    fun openSubmenu(context: Context, parentId: String, noDeposit: Boolean)

    /**
     * Open game history activity for gameCode
     */
    fun openGameHistory(context: Context, gameCode: String)

    /**
     * @return Common dialogs.
     */
    val commonDialogs: CommonDialogs

    /**
     * @return Italy dialogs.
     */
    fun getItalyDialogs(): ItalyDialogs

    /**
     * @return Spain dialogs
     */
    fun getSpainDialogs(): SpainDialogs

    /**
     * @return Reality check dialogs.
     */
    val realityCheckDialogs: RealityCheckDialogs

    /**
     * Open IMS deposit page
     */
    fun openDeposit(context: Context)

    /**
     * Open IMS deposit page
     */
    fun openDeposit(context: Context, submenuSupported: Boolean)

    /**
     * Method for generate notification view in hub
     */
    fun getNotificationView(context: Context, container: ViewGroup): INotificationPanel

    /**
     * Method for generate free spins notification view in hub
     */
    fun getFreeSpinsNotificationView(context: Context, container: ViewGroup): INotificationPanel

    /**
     * Method for generate golden chips notification view in hub
     */
    fun getGoldenChipsNotificationView(context: Context, container: ViewGroup): INotificationPanel

    /**
     * Show InGame Lobby menu for game by gameId. Switching to the selected game will be performed.
     */
    fun openInGameLobby(activity: Activity, requestCode: Int, currentGameId: String)

    /**
     * Show login screen and perform login action.
     */
    fun openLogin(activity: Activity, requestCode: Int, gameId: String)

    /**
     * Open game advisor view
     */
    fun openGameAdvisor(activity: Activity, requestCode: Int, gameId: String, requestData: Bundle)

    /**
     * If current game is launched from Mini-Game Lobby, then show Mini-Game Lobby as Main Screen, when this game back
     */
    fun showMainScreen(activity: Activity)

    /**
     * Provider External Pages to show it in App
     */
    fun openImsPage(context: Context, pageType: String)

    /**
     * Provider any External page to show it in App
     */
    fun openImsPage(context: Context, title: String, urlId: String)

    /**
     * Provider any External page to show it in App
     */
    fun openImsPage(context: Context, title: String, urlId: String, noDeposit: Boolean)

    /**
     * Provider any External page to show it in App that return result (set by urlId('success.xhtm'/'fail.xhtm'))
     */
    fun openImsPageWithCallback(activity: Activity, title: String, urlId: String, requestCode: Int)

    /**
     * Open Game Info page
     */
    fun openGameInfo(context: Context, gameId: String, numberOfOpenedGames: Int = 0, gameSource: String)

    /**
     * Show external page dialog based on external page json parameters
     */
    fun openUrl(context: Context, title: String, url: String, urlParams: Bundle)

    /**
     * Open external page based on its json parameters
     */
    fun openUrl(context: Context, externalPageParams: ExternalPageParams)

    /**
     * Opens the given url with a title, without the Bundle of url parameters the other openUrl
     * overload takes.
     */
    fun openSampleUrl(context: Context, title: String, url: String)

    /**
     * Show Dialog with message about persistent games.
     */
    fun showBonusNotification(fragmentManager: FragmentManager, bonusNotification: BonusNotification, dialogTag: String)

    /**
     * The same as the overload above but for the platform android.app.FragmentManager; each dialog
     * method comes in both AndroidX and platform forms, so callers on either kind of host can use
     * it.
     */
    fun showBonusNotification(fragmentManager: android.app.FragmentManager, bonusNotification: BonusNotification, dialogTag: String)

    /**
     * Show Dialog with message about persistent games for specific games.
     */
    fun showBonusNotificationWithGames(fragmentManager: FragmentManager, gamesCode: List<String>, dialogTag: String)

    /**
     * Show Dialog with warning if connection to server lost.
     */
    fun showNoConnectionDialog(fragmentManager: FragmentManager, vararg actions: ReconnectionManager.DialogAction)
    /**
     * The platform FragmentManager form of showNoConnectionDialog. The actions are passed on to
     * the dialog as its choices.
     */
    fun showNoConnectionDialog(fragmentManager: android.app.FragmentManager, vararg actions: ReconnectionManager.DialogAction)

    /**
     * Show Dialog with blocked games.
     */
    fun showBlockedGameDialog(fragmentManager: FragmentManager)

    /**
     * Dismiss Dialog with warning if connection to server lost.
     */
    fun hideNoConnectionDialog(fragmentManager: android.app.FragmentManager)
    /**
     * Dismisses the no-connection dialog for an AndroidX FragmentManager host.
     */
    fun hideNoConnectionDialog(fragmentManager: FragmentManager)

    /**
     * Reports whether the no-connection dialog is showing on the given platform FragmentManager.
     */
    fun isNoConnectionDialogVisible(fragmentManager: android.app.FragmentManager): Boolean
    /**
     * Reports whether the no-connection dialog is showing on the given AndroidX FragmentManager.
     * The two versions check separate managers, so the answer depends on which one is passed.
     */
    fun isNoConnectionDialogVisible(fragmentManager: FragmentManager): Boolean

    /**
     * Show Dialog with warning if connection to server lost.
     */
    fun showCannotConnectDialog(fragmentManager: FragmentManager, vararg actions: ReconnectionManager.DialogAction)
    /**
     * The platform FragmentManager form of showCannotConnectDialog.
     */
    fun showCannotConnectDialog(fragmentManager: android.app.FragmentManager, vararg actions: ReconnectionManager.DialogAction)

    /**
     * Dismiss Dialog with warning if connection to server lost.
     */
    fun hideCannotConnectDialog(fragmentManager: android.app.FragmentManager)
    /**
     * Dismisses the cannot-connect dialog for an AndroidX FragmentManager host.
     */
    fun hideCannotConnectDialog(fragmentManager: FragmentManager)

    /**
     * Dismiss fingerprint dialog
     */
    fun hideFingerprintDialog(fragmentManager: FragmentManager)
    /**
     * Dismisses the fingerprint dialog for a platform FragmentManager host.
     */
    fun hideFingerprintDialog(fragmentManager: android.app.FragmentManager)

    /**
     * Add leader board fragment into the container
     */
    fun addLeaderBoardFragment(fragmentManager: FragmentManager, container: Int)

    /**
     * Create View of drawer which used for display more apps models.
     */
    fun getMenuAlertView(context: Activity, container: ViewGroup): View

    /**
     * Create leader board view of drawer which used for display more apps models.
     */
    fun getMenuAlertLeaderboardView(context: Activity, container: ViewGroup): View

    /**
     * Show debug ui.
     */
    fun showDebugWindow(manager: FragmentManager)

    /**
     * Clean images cache.
     */
    fun clearImagesCache()

    /**
     * Returns null when no regulation button applies, so callers must handle the absent case.
     */
    fun getRegulationButton(root: ViewGroup): IRegulationButton?

    fun getGameRegulationsPanel(context: Context): IGameRegulationsPanel

    /**
     * Creates the clock widget that is shown inside a game.
     */
    fun getClockWidget(context: Context): IClockWidget

    /**
     * Builds the game loading screen inside the container; isShowWatermark controls whether a
     * watermark is drawn.
     */
    fun createGameLoadingScreen(context: Context, container: ViewGroup, gameId: String, isShowWatermark: Boolean): IGameLoadingScreenView

    /**
     * Builds the quick game switch control inside the container.
     */
    fun createQuickGameSwitch(context: Context, container: ViewGroup): QuickGameSwitch

    /**
     * May return null when the multiple-games wheel is not available; alignRight sets which side
     * it is placed on.
     */
    fun createMultipleGamesWheel(context: Context, container: ViewGroup, alignRight: Boolean): MultipleGamesWheel?

    fun <T> showGameMenu(targetFragment: T) where T: Fragment, T : GameMenuCommunicator

    /**
     * Show view to provide players with game tour results
     */
    fun openGameTourFinishPage(activity: Activity, gameTour: GameTourModel, requestCode: Int)

    /**
     * Shows the net-loss cooldown panel with the number of seconds left.
     */
    fun showNetLossCoolDownPanel(secondsRemain: Int, fragmentManager: FragmentManager)

    /**
     * Hides the game menu shown through the given fragment manager.
     */
    fun hideGameMenu(fm: FragmentManager)

    /**
     * Supplies the lobby repository to this object after it has been created, rather than through
     * the constructor.
     */
    fun injectRepository(lobbyRepository: LobbyRepository)

    /**
     * Returns the persistent type values as a list of strings.
     */
    val persistentType: List<String>

    /**
     * Returns the regulation type currently in effect.
     */
    val regulationType: RegulationType

    /**
     * Opens the error activity for the given error code; updateUrl is passed along with it.
     */
    fun showJsonErrorActivity(context: Context, code: DynamicErrorManager.Bet365ErrorCodes, updateUrl: String)

    /**
     * Reports whether this is a Google Play build.
     */
    fun isGooglePlayBuild(): Boolean
}
