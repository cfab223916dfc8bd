/*
 * Offers a new version of the app. onCreate sets the message and buttons from the intent's force
 * flag and starts with a canceled result. The update button opens the store page, or downloads the
 * update with a progress bar fed by the update manager's events. Only the later button, shown for
 * optional updates, sets an OK result; the subscription is dropped when the activity is destroyed.
 */
package com.bralevo.unified.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bralevo.middle.update.UpdateEvent
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.view.ProgressViewWithAnimation
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Offers a new version of the app: a forced update can only be taken (or the app left), an
 * optional one can be put off. Outside the store the update downloads with its progress shown.
 * The result is OK when the user goes on without updating.
 */
class UpdateActivity : BaseActivity() {

    /**
     * The update screen can open before the middle layer is ready, so its init errors do not stop
     * it.
     */
    override val ignoreMiddleLayerInitError = true

    private var updateSubscription: Subscription? = null

    private val isForce: Boolean
        get() = intent.getBooleanExtra(EXTRA_FORCE, true)

    private val isGooglePlay: Boolean
        get() = intent.getBooleanExtra(EXTRA_GOOGLE_PLAY, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        findViewById<TextView>(R.id.update_message).setText(if (isForce) R.string.update_force else R.string.update_optional)
        findViewById<View>(R.id.update_button).setOnClickListener { update() }
        findViewById<View>(R.id.update_later_button).apply {
            // A forced update hides the later button, leaving only the update itself or leaving
            // the screen.
            visibility = if (isForce) View.GONE else View.VISIBLE
            setOnClickListener {
                setResult(RESULT_OK)
                finish()
            }
        }
        // Leaving any other way returns RESULT_CANCELED, which the splash screen reads as not
        // going on.
        setResult(RESULT_CANCELED)
    }

    private fun update() {
        if (isGooglePlay) {
            // Opens the store listing for this package; no download or progress runs in this case.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            return
        }
        val progress = findViewById<ProgressViewWithAnimation>(R.id.update_progress)
        progress.visibility = View.VISIBLE
        updateSubscription = RxBridge.create(middleLayer.updateManager.update())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    if (event.type == UpdateEvent.Type.DOWNLOAD_PROGRESS || event.type == UpdateEvent.Type.DOWNLOAD_END) {
                        progress.setProgress(event.progress)
                    }
                }, { progress.visibility = View.GONE })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops delivery of update events once the activity is gone.
        updateSubscription?.unsubscribe()
    }

    // The update screen has no header, login or fragments: these navigator calls do nothing here.

    override fun getFragmentContainerId(): Int = R.id.update_root
    override fun getPopupFragmentContainerId(): Int = R.id.update_root
    override fun onReconnectionDialogClose() {}
    override fun showMenu() {}
    override fun showDeposit() {}
    /**
     * Unlike the other navigator calls here, closing the screen finishes this activity.
     */
    override fun closeCurrentScreen() = finish()
    override fun enqueueClosingCurrentScreen() {}
    override fun showLogin() {}
    override fun showStandardLogin(afterLoginAction: AfterLoginAction?) {}
    override fun showSuccessfulRegistrationMessage() {}
    override fun goToMainScreen() {}
    override fun showRegistration(gameInfo: GameInfo?) {}
    override fun showSearch(searchText: String?) {}
    override fun showSearch() {}
    override fun launchApp(checkMaintenancePage: Boolean) {}
    override fun navigateToForceUpdateScreen() {}
    override fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?) {}

    companion object {
        private const val EXTRA_FORCE = "force"
        private const val EXTRA_GOOGLE_PLAY = "google_play"

        /**
         * The extras read back by isForce and isGooglePlay.
         */
        fun createIntent(context: Context, isForce: Boolean, isGooglePlay: Boolean): Intent =
            Intent(context, UpdateActivity::class.java)
                    .putExtra(EXTRA_FORCE, isForce)
                    .putExtra(EXTRA_GOOGLE_PLAY, isGooglePlay)
    }
}
