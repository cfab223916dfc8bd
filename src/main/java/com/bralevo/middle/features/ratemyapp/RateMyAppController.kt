/*
 * Decides when to offer a rate-the-app dialog and handles the answer. Callers invoke
 * showRateDialogIfMeetsConditions, which shows the dialog only when the repository's rate-us
 * setting is enabled, the current build was not already recorded in shared preferences, and three
 * days have passed since the package was last updated. The dialog answers through
 * onAlertButtonClicked. A positive button opens the store listing, and any button records the
 * build so the prompt stays hidden until the build string changes.
 */
package com.bralevo.middle.features.ratemyapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bralevo.middle.data.Repository
import com.bralevo.unified.commons.dialogs.AlertButtonListener
import com.bralevo.unified.commons.dialogs.AlertDialogConstants
import com.bralevo.unified.commons.dialogs.CommonDialogs

class RateMyAppController(
        val commonDialogs: CommonDialogs,
        private val applicationContext: Context,
        private val repository: Repository
) : AlertButtonListener {

    private val sharedPreferences: SharedPreferences
    private val packageInfo: PackageInfo

    private val currentVersion: String

    init {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
        // Concatenates versionCode and versionName into one key; for example, code 42 and name 1.3
        // give "421.3", so changing either re-arms the prompt.
        currentVersion = "" + packageInfo.versionCode + packageInfo.versionName
    }

    override fun onAlertButtonClicked(requestId: Int, buttonType: Int, extras: Bundle?) {
        if (requestId == AlertDialogConstants.ALERT_ID_RATE_MY_APP) {
            if (buttonType == AlertDialogConstants.BUTTON_POSITIVE_ID) {
                openPlayStore()
            }
            // Runs for every button of this dialog, not only positive, so declining also
            // suppresses the prompt for this build.
            sharedPreferences.edit().putString(SHOWN_FOR_VERSION, currentVersion).apply()
        }
    }

    private fun openPlayStore() {
        try {
            // Targets the store app via a market URI; if no activity handles it, the catch falls
            // back to the web listing. NEW_TASK is required because the start uses the application
            // context rather than an activity.
            val symbol = Uri.parse("market://details?id=" + applicationContext.packageName)
            val intent = Intent(Intent.ACTION_VIEW, symbol)
            intent.setPackage("com.android.vending")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContextCompat.startActivity(applicationContext, intent, null)
        } catch (e: ActivityNotFoundException) {
            val symbol = Uri.parse("https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
            val intent = Intent(Intent.ACTION_VIEW, symbol)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContextCompat.startActivity(applicationContext, intent, null)
        }
    }

    fun showRateDialogIfMeetsConditions(fragmentManager: FragmentManager) {
        if (areConditionsMet()) {
            commonDialogs.showRateMyAppDialog(fragmentManager)
        }
    }

    private fun areConditionsMet(): Boolean {
        // Measures from lastUpdateTime, so each update restarts the waiting period.
        val timeInstalled = packageInfo.lastUpdateTime
        val promptedThisVersion = sharedPreferences.getString(SHOWN_FOR_VERSION, "") == currentVersion
        val timeCurrent = System.currentTimeMillis()
        return (repository.licenseeSettings.rateUs.isEnabled
                && !promptedThisVersion
                && timeCurrent - timeInstalled >= MILLIS_UNTIL_PROMPT)
    }

    companion object {
        /**
         * Preference key holding the build string for which the dialog was last answered.
         */
        const val SHOWN_FOR_VERSION = "SUSPENDED_UNTIL_NEXT_UPDATE"

        private const val DAYS_UNTIL_PROMPT = 3
        /**
         * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an Int.
         */
        const val MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000
    }

}
