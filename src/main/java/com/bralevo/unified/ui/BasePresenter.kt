package com.bralevo.unified.ui

/**
 * Holds the view and the navigator; the lifecycle calls do nothing unless a screen needs them.
 */
abstract class BasePresenter<V : IView, N : INavigator>(val view: V, var navigator: N?) : IPresenter {

    @Suppress("UNCHECKED_CAST")
    override fun attachNavigator(navigator: INavigator) {
        // The cast is unchecked, so a navigator of another type only fails when a call needs N's
        // members.
        this.navigator = navigator as N
    }

    override fun onCreate() {}
    override fun onViewCreated() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}

    override fun onSearchClicked() {
        // Does nothing while no navigator is attached.
        navigator?.showSearch()
    }
}
