/*
 * Decides whether a logged-in user in the temporary account phase faces real-game restriction or
 * sees a verification section. It reads the latest phase from a shared BehaviorSubject and the
 * licensee and user info from the repository. It can also defer the verification dialog: setting
 * isShowGameRestrictionDialog makes the next onResume show it once and then clear the flag.
 */
package com.bralevo.middle.features.userverification

import android.app.Activity
import com.bralevo.middle.data.Repository
import com.bralevo.unified.commons.dialogs.CommonDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class UserVerificationHelper(
        private val accountBusinessPhaseSubject: BehaviorSubject<String>,
        private val repository: Repository,
        private val commonDialogs: CommonDialogs
) {

    var isShowGameRestrictionDialog = false

    /**
     * Delivers the current phase, if one has been emitted, and each later one on the main thread;
     * the caller must dispose the returned subscription.
     */
    fun observePhase(observer: (String) -> Unit): Disposable =
            accountBusinessPhaseSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { observer(it) }

    fun showRealGameRestrictionDialog(activity: Activity) {
        commonDialogs.showUserVerificationDialog(activity)
    }

    fun onResume(activity: Activity) {
        if (isShowGameRestrictionDialog) {
            showRealGameRestrictionDialog(activity)
            isShowGameRestrictionDialog = false
        }
    }

    fun isShowRealGameRestriction(): Boolean {
        // A null phase, before anything has been emitted, never equals the temporary value, so the
        // result is false.
        return repository.licenseeSettings.isUserVerificationEnabled &&
                AccountBusinessPhase.TEMPORARY.value.equals(accountBusinessPhaseSubject.value, ignoreCase = true) &&
                repository.userInfo.isLoggedIn
    }

    fun isShowVerificationSection(): Boolean {
        return repository.licenseeSettings.isUserVerificationEnabled &&
                AccountBusinessPhase.TEMPORARY.value.equals(accountBusinessPhaseSubject.value, ignoreCase = true) &&
                repository.userInfo.isLoggedIn
    }
}
