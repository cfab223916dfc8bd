/*
 * Callbacks the host supplies; platform messages call them from execute, passing fields Gson
 * filled from the incoming JSON.
 */
package com.bralevo.unified.html.platform

interface ClientPlatform {
	fun onAutoPlay(isAutoPlayStart: Boolean)
	/**
	 * Several callbacks take raw strings or nullable values straight from JSON, so implementations
	 * must cope with them.
	 */
	fun onGameReadyTakeMessage()
	fun onGetAllLocalStorageValuesRequest(frameName: String?)
	fun onGameBusy(isBusy: Boolean)
	fun showGameReady()
	fun showPage(pageType: String)
	fun showGameLoadingProgress(percent: Int)
	fun onLaunchGame(gameId: String)
	fun onPlayForReal()
	fun onGameLogOut()
	fun setLocalStorageValue(key: String?, value: String?)
	fun onGamePromptReload()
	fun saveWindowId(windowId: String)
}
