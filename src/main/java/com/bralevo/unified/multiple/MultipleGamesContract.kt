/*
 * Defines view, presenter and model roles for a screen that places games in a big layout and in
 * left and right small boxes. Layouts are named by the ints 1, 2 and 3, marked with the Layout
 * annotation. The model keeps which id currently fills each area plus a map from layout id to
 * LayoutState. LayoutState records, per layout, whether a game is open, its ids, name and engine
 * type, and whether it is busy or auto-playing.
 */
package com.bralevo.unified.multiple

import androidx.annotation.IntDef
import com.bralevo.middle.userservice.BrokenGames
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.GameEngine
import com.bralevo.unified.commons.model.LobbyGameInfo

interface MultipleGamesContract {

    interface View {
        fun openGame(@Layout layout: Int, gameInfo: LobbyGameInfo, isRealMode: Boolean)
        fun switchGame(params: LaunchGameParams)
        fun minimizeGameToRight(@Layout layout: Int)
        fun minimizeGameToLeft(@Layout layout: Int)
        fun maximizeGame(@Layout layout: Int)
        fun closeGame(@Layout layout: Int)
        fun hideGamesWheel()
        fun showGameUnavailableMessage(gameNames: List<String>, isActivityClosing: Boolean)
        fun setAvailableMultipleGames(games: List<LobbyGameInfo>)
        fun goToLobby()
        fun showGamesWheel()
        fun switchGamesToLoginState()
        fun launchGameInNewActivity(params: LaunchGameParams)
        fun updateGameState(@Layout layout: Int, layoutState: LayoutState)
        /**
         * switchingFromFunToReal has a default, so callers that omit it pass false.
         */
        fun showBrokenGamesDialog(
            brokenGames: BrokenGames,
            switchingFromFunToReal: Boolean = false
        )
        fun openGameInfo(gameId: String, gameSource: String)
        fun showKRisePendingDialog()
        fun setLoadingView(isVisible: Boolean)
        fun setQuickSwitchEnabled(isEnabled: Boolean)
    }

    interface Presenter {
        fun onCreate()
        fun onPause()
        fun onStop()
        fun onResume()
        fun checkPendingGames()
        fun onGameItemClicked(gameInfo: LobbyGameInfo)
        fun onLaunchGameInNewScreen(params: LaunchGameParams)
        fun onLaunchGameInNewScreenConfirmed(params: LaunchGameParams)
        fun onReplaceGame(gameInfo: LobbyGameInfo, @Layout layout: Int,
                          @GameEngine.Type engineType: Int, isRealMode: Boolean)
        fun onLeftSmallGameClicked()
        fun onRightSmallGameClicked()
        fun onLeftSmallGameCloseClicked()
        fun onRightSmallGameCloseClicked()
        fun onFinishGame(@Layout layout: Int)
        fun onLoggedIn()
        fun getNumberOfOpenedGames(): Int
        fun showPendingFeature(show: Boolean)
        fun resumeBrokenGame(gameId: String, switchingFromFunToReal: Boolean)
        fun processBrokenGameLater()
        fun getAvailableGames(): List<LobbyGameInfo>
        fun switchFromFunToReal()
        fun onGameStateChanged(@Layout layout: Int, isBusy: Boolean)
        fun onAutoPlayStarted()
        fun onAutoPlayStopped()
    }

    interface Model {

        var isRealMode: Boolean

        /**
         * isSkipKRiseCheck and isThirdGameEnabled below are read-only through this interface,
         * unlike the two vars.
         */
        var isSkipBrokenGameCheck: Boolean
        val isSkipKRiseCheck: Boolean
        val isThirdGameEnabled: Boolean

        val pendingGame: LobbyGameInfo

        /**
         * bigLayout, leftSmallLayout and rightSmallLayout each hold a Layout id; being vars, the
         * id assigned to each area can be changed.
         */
        var bigLayout: Int

        var leftSmallLayout: Int

        var rightSmallLayout: Int

        /**
         * Keyed by Layout id; the map is read-only here, but its LayoutState values are mutable
         * objects shared with anyone holding them.
         */
        val layoutStates: Map<Int, LayoutState>

        fun getLayoutState(@Layout layout: Int): LayoutState

        fun isSmallLayout(@Layout layout: Int): Boolean

        /**
         * Returns the layout state of the current game displayed in main layout.
         */
        val bigLayoutState: LayoutState

        /**
         * Returns the layout state of the current game displayed in left small box.
         */
        val leftSmallLayoutState: LayoutState

        /**
         * Returns the layout state of the current game displayed in right small box.
         */
        val rightSmallLayoutState: LayoutState
    }

    /**
     * Mutable per-layout record; a new instance starts closed, with null ids and name, both flags
     * false and engine 0.
     */
    class LayoutState {

        var isOpened: Boolean = false
        var gameId: String? = null
        var externalGameId: String? = null
        var gameName: String? = null
        var isAutoPlayInProgress: Boolean = false
        var isGameBusy: Boolean = false
        @GameEngine.Type var engine: Int = 0

        /**
         * Resets all seven fields to the values a newly constructed LayoutState starts with.
         */
        fun clearState() {
            isOpened = false
            gameId = null
            externalGameId = null
            isAutoPlayInProgress = false
            isGameBusy = false
            engine = 0
            gameName = null
        }
    }

    /**
     * SOURCE retention keeps this annotation out of compiled classes; only lint checks that
     * annotated ints are one of the three constants, so any Int still compiles.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(LAYOUT_FIRST, LAYOUT_SECOND, LAYOUT_THIRD)
    annotation class Layout

    /**
     * Compile-time constants listed in the Layout IntDef; uses are inlined at each call site.
     */
    companion object {
        const val LAYOUT_FIRST = 1
        const val LAYOUT_SECOND = 2
        const val LAYOUT_THIRD = 3
    }
}
