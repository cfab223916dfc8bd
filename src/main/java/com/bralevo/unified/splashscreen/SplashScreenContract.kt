/*
 * Sets the calls between the splash screen and its presenter. The presenter drives View, which
 * draws the loading state, video, logo, dialogs and error screens, and Navigator, which leaves for
 * another screen. The activity forwards its lifecycle and user actions through Presenter.
 */
package com.bralevo.unified.splashscreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bralevo.middle.location.strategy.LocationNotEnabledException
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.commons.model.LobbyGameInfo

interface SplashScreenContract {

    interface View {
        fun showLoadingScreen(isFirstLaunch: Boolean)
        fun playSplashVideo(path: String)
        fun updateLogo(style: Style)
        fun showPermissionsDenied(permissionGroupNames: Array<String>)
        fun showNotificationPermissionDialog()
        fun showAutoRemovalDialog(games: List<LobbyGameInfo>)

        // The error screens.
        fun showCannotDetectLocation()
        fun showBlockedCountry()
        fun showUnknownCountry()
        fun showLocationNotEnabled(exception: LocationNotEnabledException)
        fun showNoInternetError()
        /**
         * A null message shows the screen's default cannot-connect text.
         */
        fun showRetry(message: String?)
        fun showNativeMaintenance()
        fun showCannotConnectToServerError()
    }

    interface Navigator {
        fun navigateToMainScreen(pushBundle: Bundle?, data: Uri?, action: String?, showLoginOnStart: Boolean)
        fun navigateToLanguageSelector()
        fun navigateToUpdateScreen(isForce: Boolean, isGooglePlay: Boolean)
        fun navigateToMaintenancePage(url: String)
        fun navigateToApplicationInfo()
        fun navigateToSettings()
        fun closeApplication()
        fun closeCurrentScreen()
    }

    interface Presenter {
        fun onResume()
        fun onPause()
        fun updateLoadingView()
        fun onNewIntent(intent: Intent)
        fun onBackPressed()
        fun onEnableServicesClicked()
        fun retryClicked()
        /**
         * Called on video completion, on a video error, or at once when the video is skipped.
         */
        fun splashVideoFinished()
        fun goToSettingsClicked()
        /**
         * isContinue is true when an optional update was put off.
         */
        fun onBackFromUpdateScreen(isContinue: Boolean)
        fun removeGames(games: List<LobbyGameInfo>)
        /**
         * Also called when the user declines the removal of games.
         */
        fun navigateToNextScreen()
        fun pushesAllowed()
        /**
         * locationEnabled is true only when the settings screen returned RESULT_OK.
         */
        fun onLocationResolved(locationEnabled: Boolean)
    }
}
