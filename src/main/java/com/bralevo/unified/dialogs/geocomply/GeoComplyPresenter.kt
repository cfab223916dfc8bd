package com.bralevo.unified.dialogs.geocomply

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bralevo.middle.features.geocomply.GeoComplyHelper
import com.bralevo.unified.commons.localization.I18N
import io.reactivex.disposables.Disposable

/**
 * Retry checks the location again through the helper: an allowed location closes the dialog, a
 * refused one shows the failure again. Close ends the dialog, as failed once a check failed.
 */
class GeoComplyPresenter(
        private val geoComplyHelper: GeoComplyHelper,
        private val view: GeoComplyContract.View,
        private var isFailed: Boolean
) : GeoComplyContract.Presenter, LifecycleObserver {

    private var disposable: Disposable? = null

    override fun onCancel() {
        view.close(isFailed)
        // The helper gets the opposite of isFailed, that is, whether the location ended up
        // allowed.
        geoComplyHelper.onDialogClosed(!isFailed)
    }

    override fun onRetry() {
        view.drawProgress()
        // The result overwrites isFailed, so Close after a good retry reports success.
        disposable = geoComplyHelper.reconnectionCheck().subscribe({ allowed ->
            isFailed = !allowed
            if (allowed) onCancel() else view.drawFail(I18N["LOBBY_GEOCOMPLY_LOCATION_NOT_ALLOWED"])
        }, {
            // An error in the check counts as a refused location.
            isFailed = true
            view.drawFail(I18N["LOBBY_GEOCOMPLY_LOCATION_NOT_ALLOWED"])
        })
    }

    /**
     * As a lifecycle observer, it stops a check still running when the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposable?.dispose()
    }
}
