/*
 * Shows the last-login dialog when the licensee's lastLogin setting is on. It subscribes to the
 * UMS service's last-login stream and emits each record with a non-empty date on showPopupEvent.
 * showDialog then formats that date in the server timezone and passes it, with the user name, to
 * CommonDialogs. hideDialog removes the dialog by its tag. The date filter in
 * subscribeToPopupEvent is what lets showDialog assert that the date is non-null.
 */
package com.bralevo.unified.login.loginpopups

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.bralevo.middle.data.Repository
import com.bralevo.middle.ums.UmsService
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs
import com.bralevo.unified.utils.Utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class LastLoginPopup(override val priority: Int,
                     private val commonDialogs: CommonDialogs,
                     private val umsService: UmsService,
                     private val repository: Repository,
                     private val context: Context) : ILoginPopup {

    override val dialogId: Int = AlertDialogConstants.ALERT_ID_LAST_LOGIN_DIALOG
    private val messagesObservable = PublishSubject.create<Pair<ILoginPopup, DialogData>>()
    override val showPopupEvent: Observable<Pair<ILoginPopup, DialogData>>
        get() = messagesObservable
    private var disposable: Disposable? = null

    override fun showDialog(fragmentManager: FragmentManager, dialogData: DialogData) {
        when (dialogData) {
            is DialogData.LastLoginMessage -> commonDialogs.showLastLoginDialog(fragmentManager,
                    dialogData.lastLoginInfo.userName, getFormattedLoginDate(dialogData.lastLoginInfo.lastLoginDate!!))
            else -> {}
        }
    }

    override fun hideDialog(fragmentManager: FragmentManager) {
        commonDialogs.hideDialog(fragmentManager, "lastLoginDialogTag")
    }

    override fun subscribeToPopupEvent() {
        if (isLastLoginEnabled()) {
            disposable = umsService.lastLoginObservable.subscribe {
                // TextUtils.isEmpty is true for both null and empty strings, so records without a
                // date are dropped without showing anything.
                if (it != null && !TextUtils.isEmpty(it.lastLoginDate)) messagesObservable.
                        onNext(Pair(this, DialogData.LastLoginMessage(it)))
            }
        }
    }

    override fun unSubscribe() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun isLastLoginEnabled() = repository.configs.licenseeSettings.lastLogin.isEnabled == true

    private fun getFormattedLoginDate(loginDate: String) =
            Utils.getLastLoginDateInServerTimezone(context, loginDate, repository,
                    umsService.serverTimeOffsetValue.offsetFromCurrentTimezone)

}
