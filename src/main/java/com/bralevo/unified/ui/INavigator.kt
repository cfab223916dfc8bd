package com.bralevo.unified.ui

import android.os.Bundle

/**
 * What every screen host can be asked to do, whatever screen it shows.
 */
interface INavigator {
    fun showSearch()

    /**
     * Starts the app again from the splash screen.
     */
    fun launchApp(checkMaintenancePage: Boolean)

    fun navigateToForceUpdateScreen()

    /**
     * Hosts without a login, such as the splash and update screens, ignore this call.
     */
    fun showAutoLogin(username: String?, password: String?, temptoken: String?, externalToken: String?, extras: Bundle?)
}
