/*
 * Shows the nickname prompt after login when the licensee enables nickname support and the user
 * has no nickname. A nickname notification with a null or empty nickname queues a NicknameMessage
 * without error. Pressing OK sends the entered nickname to NicknameManager, and on failure the
 * prompt is queued again with its error flag set. Either outcome is reported on the shared
 * updating subject, which the manager uses to reopen its popup queue.
 */
package com.bralevo.unified.login.loginpopups

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.userservice.nickname.NicknameManager
import com.bralevo.system.gateway.security.authentication.messages.NicknameNotification
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class NickNamePopup(override val priority: Int,
                    private val nicknameManager: NicknameManager,
                    private val commonDialogs: CommonDialogs,
                    private val repository: Repository,
                    private val nicknameUpdatingSubject: PublishSubject<Boolean>) : ILoginPopup {

    private val messagesObservable: PublishSubject<Pair<ILoginPopup, DialogData>> = PublishSubject.create()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_NICKNAME_MESSAGE

    /**
     * Assigned only when nickname support is on, so unSubscribe checks isInitialized first.
     */
    private lateinit var disposable: Disposable

    override fun subscribeToPopupEvent() {
        // The setting is read once here; a later change takes effect only on the next subscribe.
        if (isNicknameSupportEnabled()) {
            disposable = nicknameManager.observeUserNicknameNotification().subscribe { nicknameNotification: NicknameNotification? ->
                handleNicknameNotification(nicknameNotification)
            }
        }
    }

    override fun unSubscribe() {
        if (this::disposable.isInitialized && !disposable.isDisposed)
            disposable.dispose()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        // Any other DialogData type is ignored.
        when (dialogData) {
            is DialogData.NicknameMessage -> commonDialogs.showNickNameMessage(fragmentManager, dialogData.withError)
            else -> {}
        }
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        commonDialogs.hideDialog(fragmentManager, "nicknameMessageDialogTag")
    }

    override fun onButtonClick(buttonId: Int, extras: Bundle?) {
        when (buttonId) {
            AlertDialogConstants.BUTTON_OK_ID -> {
                // A missing bundle or key sends an empty string to updateNickname.
                val nickname = extras?.getString("nicknameKey") ?: ""
                // The update's subscription is not kept, so unSubscribe does not cancel an update
                // in progress.
                nicknameManager.updateNickname(nickname)
                        .subscribe(
                                {
                                    nicknameUpdatingSubject.onNext(true)
                                },
                                {
                                    // The retry is queued before false is emitted, so when the
                                    // manager processes its queue in response the prompt is
                                    // already waiting.
                                    messagesObservable.onNext(this@NickNamePopup to DialogData.NicknameMessage(true))
                                    nicknameUpdatingSubject.onNext(false)
                                }
                        )
            }
        }
    }

    private fun isNicknameSupportEnabled() = repository.configs.licenseeSettings.isNicknameSupport

    private fun handleNicknameNotification(nicknameNotification: NicknameNotification?) {
        val nickName = nicknameNotification?.nicknameInfo?.nickname
        // A notification that carries a nickname does nothing.
        if (nickName.isNullOrEmpty()) {
            messagesObservable.onNext(this to DialogData.NicknameMessage(false))
        }
    }
}
