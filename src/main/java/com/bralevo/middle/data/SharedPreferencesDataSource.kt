package com.bralevo.middle.data

import android.content.SharedPreferences
import com.bralevo.middle.configmanager.ConfigJsonParser
import com.bralevo.middle.model.config.LicenseeSdkConfig

/**
 * Keeps the SDK settings as JSON in the preferences, so they are known before the config loads.
 */
class SharedPreferencesDataSource(
    private val preferences: SharedPreferences,
    private val parser: ConfigJsonParser
) : RepositoryDataSource {

    override var sdkConfig: LicenseeSdkConfig?
        get() = preferences.getString(SDK_CONFIG, null)?.let { parser.fromJson(it, LicenseeSdkConfig::class.java) }
        set(value) {
            preferences.edit().putString(SDK_CONFIG, value?.let { parser.toJson(it) }).apply()
        }

    override fun requireLicenseeSdkConfig(): LicenseeSdkConfig = sdkConfig ?: throw NullPointerException("No SDK config")

    companion object {
        private const val SDK_CONFIG = "licenseeSdkConfig"
    }
}
