package com.bralevo.unified.commons.game

import android.content.res.Configuration

/**
 * The screen shown while a game loads.
 */
interface IGameLoadingScreenView {
    fun setGame(gameId: String)
    fun setGameName(charSequence: CharSequence)
    fun setGameLicenseIcon(resId: Int)
    fun setLicenseText(text: String)
    fun setProgress(progress: Int)
    fun setIndeterminate(isIndeterminate: Boolean)
    fun setProgressVisibility(isVisible: Boolean)
    fun setScaleFactor(scale: Float)
    fun show()
    fun hide()
    fun hide(withAnimation: Boolean)
    fun isVisible(): Boolean
    fun onPause()
    fun onResume()
    fun onConfigurationChangedPublic(newConfig: Configuration)
}
