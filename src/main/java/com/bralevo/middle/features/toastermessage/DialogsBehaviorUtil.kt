package com.bralevo.middle.features.toastermessage

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps which alerts are on screen, by fragment manager and tag, so engagement messages can wait
 * while any is shown.
 */
object DialogsBehaviorUtil {

    private val shownDialogs = mutableSetOf<Pair<Int, String?>>()
    private val dialogStatus = BehaviorSubject.createDefault(false)

    /**
     * The fragment manager may be an androidx or a platform one.
     */
    @JvmStatic
    fun setDialogStatus(isShown: Boolean, fragmentManager: Any?, tag: String?) {
        val key = System.identityHashCode(fragmentManager) to tag
        synchronized(shownDialogs) {
            if (isShown) shownDialogs.add(key) else shownDialogs.remove(key)
            dialogStatus.onNext(shownDialogs.isNotEmpty())
        }
    }

    /**
     * Emits true while any alert is shown, the current state first.
     */
    fun getDialogStatus(): Observable<Boolean> = dialogStatus

    fun getDialogStatusValue(): Boolean? = dialogStatus.value
}
