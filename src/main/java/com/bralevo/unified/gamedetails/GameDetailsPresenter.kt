/*
 * Drives the game details view from the game layer. On resume it checks the game against the
 * content filter, draws the current install state, and subscribes to the state, progress, error,
 * lines, bet-per-line and jackpot streams, all delivered on the main thread. On pause every
 * subscription is cleared. showState maps the install state and the login state to one view mode,
 * and it runs again on every state event. Taps go either to the game layer (download, pause,
 * favourite) or to the navigator (play), which receives analytics parameters built fresh on each
 * tap.
 */
package com.bralevo.unified.gamedetails

import com.bralevo.game.download.GameState
import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.commons.game.GameTourModel
import com.bralevo.unified.commons.game.LaunchGameParams
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.main.openedcategory.gametile.IGameItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows a game's details and follows its install state: the download and its progress, or the
 * play buttons once installed; the game's lines, bets per line and jackpot; its favourite star.
 */
class GameDetailsPresenter(
        view: GameDetailsContract.View,
        navigator: GameDetailsContract.Navigator?,
        private val middleLayer: MiddleLayer,
        private val gameInfo: LobbyGameInfo,
        private val gameTour: GameTourModel?,
        private val gameSource: String?
) : HeaderPresenter<GameDetailsContract.View, GameDetailsContract.Navigator>(view, navigator), GameDetailsContract.Presenter {

    /**
     * Holds every subscription made in onResume. clear() in onPause disposes them but keeps the
     * container usable, so the next onResume can add to it again.
     */
    private val disposables = CompositeDisposable()
    private val gameLayer = middleLayer.gameLayer

    /**
     * Computed on each read, so each tap sends the current values; a null source is sent as an
     * empty string.
     */
    private val analyticsParams: Map<String, String>
        get() = mapOf("{source}" to "game_info", "{game_source}" to (gameSource ?: ""))

    override fun onResume() {
        // The game counts as available when the filter returns it rather than null.
        view.setGameIsAvailable(middleLayer.contentFilter.filterItem(gameInfo) != null)
        // Drawn once right away, so the view is correct before the first state event arrives.
        showState()
        // Any state event, whichever game it concerns, redraws this game's state from the layer.
        disposables.add(gameLayer.gameStateObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showState() }, { it.printStackTrace() }))
        disposables.add(gameLayer.getGameDownloadProgressObservable(gameInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showProgress(gameLayer.getGameDownloadingProgress(gameInfo)) }, { it.printStackTrace() }))
        disposables.add(gameLayer.gameDownloadErrorsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showDownloadingError() }, { it.printStackTrace() }))
        disposables.add(gameLayer.getGameLines(gameInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showGameLines(if (it > 0) it.toString() else null) }, { view.showGameLines(null) }))
        disposables.add(gameLayer.getFormattedBetsPerLine(gameInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showGameBetPerLine(it) }, { view.showGameBetPerLine(null) }))
        disposables.add(gameLayer.getSimpleGameJackpotObservable(gameInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showGameJackpot(it) }, { view.showGameJackpot(null) }))
    }

    override fun onPause() {
        // Disposes all subscriptions, so the view gets no calls while paused; onResume subscribes
        // again.
        disposables.clear()
    }

    /**
     * Example: an installed game with a logged-out player shows the installed view, with a demo
     * button only if the layer supports demo mode without login. Paused or WaitingForUpdate shows
     * the paused view at the current progress. Any state not listed falls to the idle view.
     */
    private fun showState() {
        val loggedIn = middleLayer.userService.userState.isLoggedIn
        when (gameLayer.getGameState(gameInfo)) {
            GameState.Installed ->
                if (loggedIn) view.switchToInstalledLoggedInView(gameLayer.isDemoModeLoggedInSupported(gameInfo))
                else view.switchToInstalledLoggedOutView(gameLayer.isDemoModeSupported(gameInfo))
            GameState.Downloading, GameState.CheckingUpdate -> view.switchToInstallingView()
            GameState.Paused, GameState.WaitingForUpdate -> view.switchToPausedView(gameLayer.getGameDownloadingProgress(gameInfo))
            else -> view.switchToIdleView()
        }
    }

    override fun headerClicked() {
        view.scrollContentUp()
    }

    override fun onPlayForFunClicked(gameInfo: LobbyGameInfo, view: IGameItemView?) {
        // A demo run gets no options, only the current analytics parameters.
        navigator?.runGameForDemo(gameInfo, null, analyticsParams)
    }

    override fun onPlayForRealClicked(gameInfo: LobbyGameInfo, view: IGameItemView?) {
        // The third argument is passed as true, and the game tour goes along when there is one.
        navigator?.runGame(LaunchGameParams(gameInfo.id, gameInfo, true, gameTour = gameTour, analyticParams = analyticsParams))
    }

    /**
     * A paused or running download is paused or resumed; otherwise the download starts.
     */
    override fun downloadGame(gameInfo: LobbyGameInfo) {
        // An identity check against Downloading: only a running download is paused, and every
        // other state, Paused included, calls downloadGame.
        if (gameLayer.getGameState(gameInfo) === GameState.Downloading) {
            gameLayer.pauseDownload(gameInfo)
        } else {
            gameLayer.downloadGame(gameInfo)
        }
    }

    override fun onFavoriteClicked(gameInfo: LobbyGameInfo, isFavorite: Boolean) {
        // isFavorite is the state wanted after the click: true adds the game and false removes it.
        if (isFavorite) gameLayer.addFavorite(gameInfo) else gameLayer.removeFavorite(gameInfo)
    }
}
