package com.bralevo.unified.commons.dialogs

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object SuspendableImpl : Suspendable {

    private val subject = PublishSubject.create<Boolean>()

    override var notificationsSuspended: Boolean = false
        set(value) {
            field = value
            subject.onNext(value)
        }

    override val notificationSuspendObservable: Observable<Boolean> = subject
}
