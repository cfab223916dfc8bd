/*
 * Launches the app: the activity finds its views, hands the launching intent's action, data,
 * extras and package to a SplashScreenPresenter, and then only carries out that presenter's calls.
 * As the view it shows the loading state, the intro video, the logo style, dialogs and a shared
 * error screen; as the navigator it opens the main screen, language selector, update, maintenance
 * or settings screens. Lifecycle, back, permission and activity results are forwarded to the
 * presenter. The update and location settings screens are started for a result, and their outcome
 * comes back through onActivityResult as a boolean for the presenter.
 */
package com.bralevo.unified.splashscreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.bralevo.middle.location.strategy.LocationNotEnabledException
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.userservice.AfterLoginAction
import com.bralevo.unified.BaseActivity
import com.bralevo.unified.MainActivity
import com.bralevo.unified.R
import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.commons.model.LobbyGameInfo
import com.bralevo.unified.language.LanguageSelectorActivity
import com.bralevo.unified.maintenance.MaintenanceActivity
import com.bralevo.unified.update.UpdateActivity
import com.bralevo.unified.utils.StyleHelper

/**
 * The launcher: the intro video plays while the configs load, then the next screen opens (the
 * language selector, the main screen, or an update, maintenance or error screen).
 */
class SplashScreenActivity : BaseActivity(), SplashScreenContract.View, SplashScreenContract.Navigator {

    /**
     * The splash screen is where the configs are loaded, so it never waits for them.
     */
    override val ignoreMiddleLayerInitError = true

    /**
     * Made in onCreate after every view field below is found, so calls the presenter makes on this
     * view find them set.
     */
    private lateinit var presenter: SplashScreenContract.Presenter
    private lateinit var logo: ImageView
    private lateinit var video: VideoView
    private lateinit var progress: View
    private lateinit var errorView: View
    private lateinit var errorText: TextView
    private lateinit var errorAction: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        logo = findViewById(R.id.splash_logo)
        video = findViewById(R.id.splash_video)
        progress = findViewById(R.id.splash_progress)
        errorView = findViewById(R.id.splash_error)
        errorText = findViewById(R.id.splash_error_text)
        errorAction = findViewById(R.id.splash_error_action)
        // The permission manager gets this activity before the presenter exists; permission
        // results reach it from onRequestPermissionsResult.
        middleLayer.permissionManager.activity = this
        // The maintenance page check is on unless the launching intent sets the extra to false.
        presenter = SplashScreenPresenter(this, middleLayer, this, this,
                intent.getBooleanExtra(EXTRA_CHECK_MAINTENANCE_PAGE, true),
                intent.action, intent.data, intent.extras, intent.`package`)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent, such as the video flag and the
        // config extra, see the new one.
        setIntent(intent)
        presenter.onNewIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called, so whether back closes anything is left wholly to the presenter.
        presenter.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        @Suppress("UNCHECKED_CAST")
        middleLayer.permissionManager.onRequestPermissionsResult(permissions as Array<String>, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // UpdateActivity sets RESULT_OK only when the user puts off an optional update, so
            // true means go on without updating.
            REQUEST_UPDATE -> presenter.onBackFromUpdateScreen(resultCode == RESULT_OK)
            // True only when the settings screen returns RESULT_OK.
            REQUEST_LOCATION -> presenter.onLocationResolved(resultCode == RESULT_OK)
        }
    }

    // View

    override fun showLoadingScreen(isFirstLaunch: Boolean) {
        // Hides any error screen left from an earlier failure, for example after a retry.
        errorView.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * After a language change the splash screen comes back without its video.
     */
    override fun playSplashVideo(path: String) {
        // The flag is read from the current intent; when it is false the video is skipped and the
        // presenter goes on at once.
        if (!intent.getBooleanExtra(EXTRA_PLAY_SPLASH_VIDEO, true)) {
            presenter.splashVideoFinished()
            return
        }
        video.visibility = View.VISIBLE
        // Completion and error both end the video step, so a video that cannot play does not stop
        // the launch.
        video.setOnCompletionListener { presenter.splashVideoFinished() }
        video.setOnErrorListener { _, _, _ ->
            presenter.splashVideoFinished()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
        video.setVideoURI(Uri.parse(path))
        video.start()
    }

    override fun updateLogo(style: Style) {
        StyleHelper.applyImageStyle(logo, style)
    }

    override fun showPermissionsDenied(permissionGroupNames: Array<String>) {
        // Group names are joined with ", ", so ["Location", "Phone"] gives "Location, Phone".
        showError(getString(R.string.splash_screen_permissions_denied, permissionGroupNames.joinToString()), R.string.settings) {
            presenter.onEnableServicesClicked()
        }
    }

    override fun showNotificationPermissionDialog() {
        // Both buttons call pushesAllowed and the dialog cannot be cancelled, so the launch goes
        // on only through a button.
        AlertDialog.Builder(this)
                .setMessage(R.string.splash_screen_notifications)
                .setPositiveButton(R.string.ok) { _, _ -> presenter.pushesAllowed() }
                .setNegativeButton(R.string.not_now_str) { _, _ -> presenter.pushesAllowed() }
                .setCancelable(false)
                .show()
    }

    override fun showAutoRemovalDialog(games: List<LobbyGameInfo>) {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.splash_screen_remove_games) + "\n" + games.joinToString("\n") { it.name })
                .setPositiveButton(R.string.yes_str) { _, _ -> presenter.removeGames(games) }
                .setNegativeButton(R.string.no_str) { _, _ -> presenter.navigateToNextScreen() }
                .setCancelable(false)
                .show()
    }

    override fun showCannotDetectLocation() =
        showError(getString(R.string.splash_screen_cannot_detect_location), R.string.retry) { presenter.retryClicked() }

    /**
     * With a null title the action button is hidden, so this error screen has no way past it.
     */
    override fun showBlockedCountry() = showError(getString(R.string.splash_screen_blocked_country), null) {}

    override fun showUnknownCountry() =
        showError(getString(R.string.splash_screen_unknown_country), R.string.retry) { presenter.retryClicked() }

    override fun showLocationNotEnabled(exception: LocationNotEnabledException) =
        showError(getString(R.string.splash_screen_location_not_enabled), R.string.settings) {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION)
        }

    override fun showNoInternetError() =
        showError(getString(R.string.splash_screen_no_internet), R.string.retry) { presenter.retryClicked() }

    override fun showRetry(message: String?) =
        showError(message ?: getString(R.string.splash_screen_cannot_connect), R.string.retry) { presenter.retryClicked() }

    override fun showNativeMaintenance() =
        showError(getString(R.string.splash_screen_maintenance), R.string.retry) { presenter.retryClicked() }

    override fun showCannotConnectToServerError() =
        showError(getString(R.string.splash_screen_cannot_connect), R.string.retry) { presenter.retryClicked() }

    /**
     * An error screen: its message and, when it has one, the button that gets past it.
     */
    private fun showError(message: String, actionTitle: Int?, action: () -> Unit) {
        progress.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorText.text = message
        errorAction.visibility = if (actionTitle != null) View.VISIBLE else View.GONE
        actionTitle?.let { errorAction.setText(it) }
        // The listener is replaced on every call, so the button runs only the action of the error
        // now shown.
        errorAction.setOnClickListener { action() }
    }

    // Navigator

    override fun navigateToMainScreen(pushBundle: Bundle?, data: Uri?, action: String?, showLoginOnStart: Boolean) {
        startActivity(Intent(this, MainActivity::class.java)
                .setAction(action)
                .setData(data)
                .putExtra(MainActivity.EXTRA_PUSH_BUNDLE, pushBundle)
                .putExtra(MainActivity.EXTRA_SHOW_LOGIN, showLoginOnStart))
        // Finished so the splash screen is not left behind the main screen.
        finish()
    }

    override fun navigateToLanguageSelector() {
        val languageIntent = Intent(this, LanguageSelectorActivity::class.java)
        // The config extra is passed on only when the current intent has it.
        intent.extras?.getString(EXTRA_CONFIG_JSON)?.let { languageIntent.putExtra(EXTRA_CONFIG_JSON, it) }
        startActivity(languageIntent)
        finish()
    }

    override fun navigateToUpdateScreen(isForce: Boolean, isGooglePlay: Boolean) {
        @Suppress("DEPRECATION")
        startActivityForResult(UpdateActivity.createIntent(this, isForce, isGooglePlay), REQUEST_UPDATE)
    }

    override fun navigateToMaintenancePage(url: String) {
        startActivity(Intent(this, MaintenanceActivity::class.java).putExtra(Intent.EXTRA_TEXT, url))
        finish()
    }

    override fun navigateToApplicationInfo() {
        // The package URI opens this app's own details page in the system settings.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    override fun navigateToSettings() {
        startActivity(Intent(Settings.ACTION_SETTINGS))
    }

    override fun closeApplication() {
        // Finishes this activity and those below it in the task that share its affinity.
        finishAffinity()
    }

    override fun closeCurrentScreen() {
        finish()
    }

    // The splash screen has no header, login or fragments: these navigator calls do nothing here.

    override fun getFragmentContainerId(): Int = R.id.splash_root
    override fun getPopupFragmentContainerId(): Int = R.id.splash_root
    override fun onReconnectionDialogClose() {}
    override fun showMenu() {}
    override fun showDeposit() {}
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
        const val EXTRA_CHECK_MAINTENANCE_PAGE = "checkMaintenancePage"
        private const val EXTRA_PLAY_SPLASH_VIDEO = "playSplashVideoExtra"
        private const val EXTRA_CONFIG_JSON = "configJson"
        /**
         * The request codes tell onActivityResult which screen returned.
         */
        private const val REQUEST_UPDATE = 1
        private const val REQUEST_LOCATION = 2
    }
}
