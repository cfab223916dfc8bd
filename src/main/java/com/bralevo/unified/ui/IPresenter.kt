package com.bralevo.unified.ui

/**
 * A screen's presenter, driven by its fragment's lifecycle.
 */
interface IPresenter {
    /**
     * Gives a kept presenter the navigator of the host it is attached to again.
     */
    fun attachNavigator(navigator: INavigator)

    /**
     * BasePresenter makes each of these lifecycle calls a no-op by default.
     */
    fun onCreate()
    fun onViewCreated()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()

    fun onSearchClicked()
}
