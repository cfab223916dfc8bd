package com.bralevo.unified.login.loginpopups

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

/**
 * One popup of the chain shown after a login. It asks to be shown through showPopupEvent; the
 * manager shows the queued popups one at a time, lowest priority value first.
 */
interface ILoginPopup : Comparable<ILoginPopup> {
    /**
     * Only the ordering key: compareTo reads nothing else.
     */
    val priority: Int

    /**
     * The request id of its alert, by which button presses come back to it.
     */
    val dialogId: Int

    val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>

    fun subscribeToPopupEvent()

    fun unSubscribe()

    fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData)

    fun hideDialog(fragmentManager: FragmentManager)

    /**
     * Ignores presses by default, for popups whose buttons start nothing.
     */
    fun onButtonClick(buttonId: Int, extras: Bundle?) {}

    /**
     * A lower value sorts first. Two popups with the same priority compare as 0.
     */
    override fun compareTo(other: ILoginPopup) = priority.compareTo(other.priority)
}
