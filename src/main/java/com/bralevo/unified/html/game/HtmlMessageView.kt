/*
 * Declares what a game screen offers a message layer: storing the window session id, loading state
 * and progress, opening pages and URLs, closing or switching games, and busy, autoplay, ready,
 * reload and initialization notices from the game.
 */
package com.bralevo.unified.html.game

import com.bralevo.unified.commons.game.GameWrapper
import com.bralevo.unified.commons.game.LaunchGameParams

/**
 * The View part of the MVP (Model-View-Presenter) pattern.
 */
interface HtmlMessageView {

    fun saveWindowId(windowSessionId: String)

    fun setLoadingView(isVisible: Boolean)

    fun setLoadingViewProgress(progress: Int)

    fun openPage(pageType: String)

    /**
     * Methods for Message layer
     */
    fun closeGame(showCloseDialog: Boolean)
    val gameWrapper: GameWrapper
    fun onGameBusy(isBusy: Boolean)
    fun onAutoplay(isStarted: Boolean)
    fun onGameReady()
    fun onReload()
    fun switchGame(params: LaunchGameParams)
    fun onInitializationRequest(version: String, features: List<String>)
    fun closeGameEventually()
    fun redirect(url: String)
    fun openUrl(url: String)
    fun openDeposit()
    fun playForReal()
}
