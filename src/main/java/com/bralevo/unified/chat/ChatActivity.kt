/*
 * Hosts the chat screen in an activity that stays open only while the user is logged in. onCreate
 * installs the chat fragment, onStart subscribes to login events and finishes the activity on any
 * state other than LoggedIn, and onStop drops that subscription, so the login check runs only
 * while the activity is started. Of the navigator callbacks, only closeCurrentScreen does
 * anything; the others have empty bodies, so those navigation requests have no effect here.
 */
package com.bralevo.unified.chat

import android.os.Bundle

import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.middle.userservice.LoginState
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge

import rx.Subscription

class ChatActivity : BaseActivity(), ChatContract.Navigator {
    private var loginSubscription: Subscription? = null

    /**
     * Always answers false, so any caller asking whether a dialog may be shown over this screen is
     * refused.
     */
    override fun canShowDialog(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // Only on a fresh start: after recreation the fragment manager restores the existing chat
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(ChatFragment.newInstance())
        }
    }

    override fun onStart() {
        super.onStart()
        // A new subscription is made on every start and stored in the field, so onStop must
        // release it before the next onStart replaces the reference.
        loginSubscription = RxBridge.create(middleLayer.userService.loginEventObservable)
                .subscribe {
                    if (it.loginState != LoginState.LoggedIn) {
                        finish()
                    }
                }
    }

    override fun onStop() {
        super.onStop()
        // The non-null assertion relies on onStart having run first, which the activity lifecycle
        // ensures before onStop.
        loginSubscription!!.unsubscribe()
    }

    override fun closeCurrentScreen() {
        // Finishes the activity, running a shared-element exit transition first if one is set up.
        supportFinishAfterTransition()
    }

    /**
     * No deferred close is queued; only closeCurrentScreen ends this screen.
     */
    override fun enqueueClosingCurrentScreen() {
        // Do nothing
    }

    override fun getFragmentContainerId(): Int = R.id.content_layout

    override fun getPopupFragmentContainerId(): Int = R.id.popup_content_layout

    override fun goToMainScreen() {}

    override fun launchApp(checkMaintenancePage: Boolean) {}

    override fun navigateToForceUpdateScreen() {}

    override fun onReconnectionDialogClose() {}

    override fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?) {}

    override fun showDeposit() {}

    override fun showLogin() {}

    override fun showMenu() {}

    override fun showRegistration(gameInfo: GameInfo?) {}

    override fun showSearch() {}

    override fun showSearch(searchText: String?) {}

    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {}

    override fun showSuccessfulRegistrationMessage() {}
}
