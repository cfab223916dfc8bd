package com.bralevo.unified.commons.dialogs

import io.reactivex.Observable

/**
 * Holds the engagement messages back while the app's screen must not be covered.
 */
interface Suspendable {
    var notificationsSuspended: Boolean

    /**
     * Each change of notificationsSuspended.
     */
    val notificationSuspendObservable: Observable<Boolean>
}
