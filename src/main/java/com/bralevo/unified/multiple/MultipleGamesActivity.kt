/*
 * Runs one game at a time in a single fragment container. onCreate and onNewIntent read the game
 * id and real-mode flag from the intent, then pick a native or HTML fragment by the lobby's engine
 * type and commit it at once. The GameWrapper callbacks forward the game's requests to the lobby.
 * Back presses, alert events and activity results go to the fragment through its GameContract.View
 * side. Leaving a game runs through finishGame, which may open the game advisor first.
 * closingToAdvisor carries that choice to onActivityResult, which then launches the picked game or
 * returns to the lobby.
 */
package com.bralevo.unified.multiple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bralevo.gameplatform.GameLaunchMode
import com.bralevo.gameplatform.NCGamePlatform
import com.bralevo.gameplatform.NativeGameFragment
import com.bralevo.gameplatform.component.ComponentProvider
import com.bralevo.gameplatform.context.GameContextProvider
import com.bralevo.gameplatform.regulations.RegulationsRules
import com.bralevo.unified.commons.GamesLobbyInterface
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertCheckBoxListener
import com.bralevo.unified.commons.dialogs.AlertUrlListener
import com.bralevo.unified.commons.game.GameContract
import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.html.game.HtmlGameFragment

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * The screen games run in: it hosts the game launched (an HTML game in a WebView, a native game in
 * the game platform's host), answers the game's requests as its GameWrapper and passes the screen's
 * events (alerts, login, back) to the game's view.
 */
class MultipleGamesActivity : AppCompatActivity(), GameWrapper, AlertButtonListener, AlertCheckBoxListener, AlertUrlListener {

    /**
     * Set in onCreate from MultipleGamesPlatform, which must be initialized before this screen
     * starts, or getLobby throws.
     */
    override lateinit var lobby: GamesLobbyInterface

    private lateinit var gameId: String
    /**
     * A fresh id for each activity instance. openGame replaces whatever fragment sits in the
     * container with this id.
     */
    private val containerId = View.generateViewId()
    private var gameFragment: Fragment? = null
    /**
     * True while the advisor was opened on the way out of a game. It makes the advisor's result
     * choose between the picked game and the lobby instead of going to the game.
     */
    private var closingToAdvisor = false

    /**
     * Unlike the accessors below, this cast is not nullable. Reading it before a game is open, or
     * with a fragment that is not a GameContextProvider, throws.
     */
    val gameContextProvider: GameContextProvider
        get() = gameFragment as GameContextProvider

    val componentProvider: ComponentProvider?
        get() = gameFragment as? ComponentProvider

    /**
     * The running game's busy state, or null before a game is open.
     */
    val busyObservable: Observable<Boolean>?
        get() = (gameFragment as? GameContextProvider)?.let { RxBridge.create(it.gameContext.busyObservableRx2) }

    private val gameView: GameContract.View?
        get() = gameFragment as? GameContract.View

    /**
     * Built again on each read, so it follows the lobby's current regulation type.
     */
    private val regulationsRules: RegulationsRules
        get() = RegulationsRules(lobby.regulationType, lobby)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lobby = MultipleGamesPlatform.getLobby()
        setContentView(FrameLayout(this).apply { id = containerId })
        openGame(intent)
    }

    /**
     * A game launched from this screen (from the game's own lobby or a switch) replaces the one
     * running.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Only a game already open is reported closed. This must happen before openGame overwrites
        // gameId.
        gameFragment?.let { lobby.onGameClosed(gameId) }
        openGame(intent)
    }

    private fun openGame(intent: Intent) {
        // A missing id extra throws here. An id the lobby does not know fails the requireNotNull
        // below with "Unknown game <id>".
        gameId = intent.getStringExtra(EXTRA_GAME_ID)!!
        val isRealMode = intent.getBooleanExtra(EXTRA_REAL_MODE, false)
        val gameInfo = requireNotNull(lobby.getLobbyGameInfo(gameId)) { "Unknown game $gameId" }
        // The lobby's mode is set before the fragment is created.
        lobby.isRealMode = isRealMode
        // Engine types 1 and 2 get the native fragment, and every other value gets the HTML
        // fragment.
        val fragment = when (gameInfo.engineType) {
            1, 2 -> NativeGameFragment.newInstance(gameId, gameInfo.engineType)
            else -> HtmlGameFragment.newInstance(gameId, isRealMode, FIRST_GAME_SLOT)
        }
        gameFragment = fragment
        // commitNow attaches the new fragment at once, under the same tag as the one it replaces.
        // gameFragment already points to it.
        supportFragmentManager.beginTransaction().replace(containerId, fragment, FIRST_GAME_FRAGMENT_TAG).commitNow()
    }

    override fun onBackPressed() {
        // A native fragment gets the first say and ends the handling when it consumes the press.
        // Otherwise the game view handles it, and the default back runs when there is no game
        // view.
        if ((gameFragment as? NativeGameFragment)?.onBackPressed() == true) return
        gameView?.onBackPressed() ?: super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // RESULT_OK counts as logged in. Any other code, a cancel included, counts as a failed
            // login.
            REQUEST_LOGIN -> if (resultCode == Activity.RESULT_OK) gameView?.onLoggedIn() else gameView?.onLoginFailed()
            // Outside a closing, the advisor's result goes to the game. While closing, a RESULT_OK
            // carrying gameID "x" and realMode true launches LaunchGameParams("x", true) and
            // clears the flag. A cancel or a missing id returns to the lobby instead.
            REQUEST_GAME_ADVISOR -> if (!closingToAdvisor) gameView?.onGameAdvisorResult(resultCode, data, false)
                else data?.getStringExtra("gameID")?.takeIf { resultCode == Activity.RESULT_OK }
                    ?.let { closingToAdvisor = false; launchGame(LaunchGameParams(it, isRealMode = data.getBooleanExtra("realMode", false))) } ?: goToLobby()
        }
    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        // The game view gets the click first. A native fragment then gets it too, so a fragment
        // that is both receives it twice.
        gameView?.let(AlertButtonClickedFirst(requestId, buttonType, extras))
        (gameFragment as? NativeGameFragment)?.onAlertButtonClicked(requestId, buttonType, extras)
    }

    override fun onAlertCheckBoxStateChanged(requestId: Int, isChecked: Boolean) {
        gameView?.let(AlertCheckBoxStateChangedHandler(requestId, isChecked))
    }

    override fun onAlertUrlClicked(requestId: Int, url: String) {
        gameView?.let(AlertUrlClickedHandler(requestId, url))
    }

    /**
     * With no game view, dialogs are allowed.
     */
    fun canShowDialog(): Boolean = gameView?.canShowDialog() ?: true

    /**
     * This screen holds at most one game.
     */
    override fun getNumberOfOpenedGames(): Int = if (gameFragment != null) 1 else 0

    /**
     * The slot is ignored. The view and the lobby are told the game ended before any navigation
     * happens. When no advisor is wanted, the screen leaves for the lobby at once. Otherwise the
     * lobby's check is answered on the main thread, and an error in it also leads to the lobby.
     */
    override fun finishGame(slot: Int) {
        gameView?.onFinishing()
        lobby.onGameClosed(gameId)
        lobby.onGameDispose(gameId)
        if (!lobby.shouldShowGameAdvisorOnExit()) return goToLobby()
        // A game the advisor has other games for offers them on the way out: the lobby, or the game
        // picked, comes after it.
        lobby.hasGameAdvisor(gameId).observeOn(AndroidSchedulers.mainThread()).subscribe({ advised ->
            closingToAdvisor = advised
            // The flag is set before the advisor opens, so its result takes the closing branch in
            // onActivityResult.
            if (advised) openGameAdvisor(gameId, false) else goToLobby()
        }, { goToLobby() })
    }

    /**
     * The slot is ignored. Each loaded game triggers a balance refresh.
     */
    override fun onGameLoaded(slot: Int) {
        lobby.getRealGameBalance()
    }

    /**
     * The quick switch is enabled only while the game is not busy.
     */
    override fun onGameStateChanged(slot: Int, busy: Boolean) {
        gameView?.let(SetQuickSwitchEnabledHandler(!busy))
    }

    override fun onChangeLeftRightHand(isLeftHandMode: Boolean) {
        lobby.setLeftHanded(isLeftHandMode)
    }

    /**
     * A logged-in player gets the game again for real money; anyone else logs in first.
     */
    override fun switchFromFunToReal() {
        if (lobby.isLoggedIn) {
            launchGame(LaunchGameParams(gameId, isRealMode = true))
        } else {
            showLogin()
        }
    }

    override fun canShowRegulationClock(elapsedTimeShow: Boolean): Boolean = regulationsRules.canShowClockWidget(elapsedTimeShow)

    override fun timerShouldTick(gameLaunchMode: GameLaunchMode): Boolean = regulationsRules.timerShouldTick(gameLaunchMode)

    /**
     * This, onAutoPlayStopped and onGameStateChanged all set the same quick-switch state, so
     * whichever ran last decides it.
     */
    override fun onAutoPlayStarted() {
        gameView?.let(SetQuickSwitchEnabledHandler(false))
    }

    override fun onAutoPlayStopped() {
        gameView?.let(SetQuickSwitchEnabledHandler(true))
    }

    override fun launchGame(uri: LaunchGameParams) {
        lobby.launchGame(this, uri)
    }

    override fun openGameAdvisor(currentGame: String, needShowGameSelector: Boolean) {
        // The bundle carries the current real mode and the selector choice. The result returns
        // under REQUEST_GAME_ADVISOR.
        lobby.showGameAdvisor(currentGame, this, REQUEST_GAME_ADVISOR, Bundle().apply {
            putBoolean(EXTRA_REAL_MODE, lobby.isRealMode)
            putBoolean(EXTRA_SHOW_GAME_SELECTOR, needShowGameSelector)
        })
    }

    override fun goToLobby() {
        // The lobby is told before this screen finishes.
        lobby.onReturnFromGame()
        finish()
    }

    override fun goToLobbyMainScreen() {
        // When the package has a launch intent, it is brought forward with the screens above it
        // cleared. This screen finishes either way.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        goToLobby()
    }

    override fun showSuitePage(provider: String, suitePage: String) {
        lobby.showSuitePage(this, provider, suitePage)
    }

    override fun showLogin() {
        // The result returns under REQUEST_LOGIN and reaches the game as onLoggedIn or
        // onLoginFailed.
        lobby.showLogin(this, REQUEST_LOGIN, gameId)
    }

    companion object {
        /**
         * openGame reads these two extras. EXTRA_REAL_MODE also travels in the advisor request.
         */
        const val EXTRA_GAME_ID = "GAME_ID"
        const val EXTRA_REAL_MODE = "REAL_MODE"
        private const val EXTRA_SHOW_GAME_SELECTOR = "SHOW_GAME_SELECTOR"
        const val FIRST_GAME_FRAGMENT_TAG = "firstGameFragment"
        private const val FIRST_GAME_SLOT = MultipleGamesContract.LAYOUT_FIRST
        /**
         * These codes only tell the two results apart in onActivityResult.
         */
        private const val REQUEST_LOGIN = 0x0016
        private const val REQUEST_GAME_ADVISOR = 0x002D

        /**
         * Opens the game screen for the launch, or, from the game screen itself, replaces its game.
         */
        fun createIntent(context: Context, params: LaunchGameParams): Intent =
            Intent(context, MultipleGamesActivity::class.java)
                .putExtra(EXTRA_GAME_ID, params.gameId)
                .putExtra(EXTRA_REAL_MODE, params.isRealMode)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
