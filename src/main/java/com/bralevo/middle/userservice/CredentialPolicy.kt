package com.bralevo.middle.userservice

import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import java.util.Locale

/**
 * Writes a user name the way the licensee's servers expect it, by the environment's
 * usernameCaseSensitivityPolicy ("uppercase", "lowercase"; anything else keeps it as typed).
 */
class CredentialPolicy {

    fun convertUsername(userName: String, config: LicenseeEnvironmentConfig): String =
        when (config.usernameCaseSensitivityPolicy?.lowercase(Locale.ROOT)) {
            UPPERCASE -> userName.uppercase(Locale.ROOT)
            LOWERCASE -> userName.lowercase(Locale.ROOT)
            else -> userName
        }

    companion object {
        private const val UPPERCASE = "uppercase"
        private const val LOWERCASE = "lowercase"
    }
}
