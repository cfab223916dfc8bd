package com.bralevo.unified.leaderboard.gamescenewidget

import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.multiple.MultipleGamesActivity
import io.reactivex.Observable
import io.reactivex.functions.Function

// When free spins or golden chips are pending and not shown on launch, waits for the bonus notification to be shown once.
internal class BonusNotificationMapper(private val loaded: LeaderBoardFragmentGameLoaded) : Function<Boolean, Observable<Boolean>> {

    override fun apply(it: Boolean): Observable<Boolean> {
        // Throws ClassCastException if the fragment is not hosted by MultipleGamesActivity, or if
        // it has been detached.
        val activity = loaded.fragment.activity as MultipleGamesActivity
        val bonusNotificationController = activity.componentProvider?.bonusNotificatonController
        // Emits true at once when there is no controller, no free spins or golden chips, or the
        // licensee shows them on launch anyway.
        return if (bonusNotificationController == null || bonusNotificationController.freeSpinCount <= 0 && bonusNotificationController.goldenChipsCount <= 0 || loaded.fragment.model.middleLayer.repository.licenseeSettings.isShowFreeSpinsOnGameLaunch) {
            Observable.just(true)
        } else RxBridge.create(bonusNotificationController.notificationShown().filter(NotificationShownFilter).take(1))
    }
}
