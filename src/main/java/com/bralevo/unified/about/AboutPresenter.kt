/*
 * Loads the about info each time the screen resumes and hands it to the view on the main thread;
 * the load is dropped when the screen pauses.
 */
package com.bralevo.unified.about

import com.bralevo.middle.MiddleLayer
import com.bralevo.unified.header.HeaderPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Shows the app's version, build and date.
 */
class AboutPresenter(view: AboutContract.View, navigator: AboutContract.Navigator, private val middleLayer: MiddleLayer) :
    HeaderPresenter<AboutContract.View, AboutContract.Navigator>(view, navigator), AboutContract.Presenter {

    /**
     * Holds only the latest subscription: each resume replaces it, and pause disposes it so a late
     * result cannot reach a paused view.
     */
    private var aboutInfoDisposable: Disposable? = null

    override fun onResume() {
        aboutInfoDisposable = middleLayer.settings.getAboutInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showInfo(it) }, { it.printStackTrace() })
    }

    override fun onPause() {
        aboutInfoDisposable?.dispose()
    }
}
