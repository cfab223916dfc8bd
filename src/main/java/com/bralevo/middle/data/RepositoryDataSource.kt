package com.bralevo.middle.data

import com.bralevo.middle.model.config.LicenseeSdkConfig

/**
 * Where the licensee's SDK settings are kept.
 */
interface RepositoryDataSource {
    var sdkConfig: LicenseeSdkConfig?

    fun requireLicenseeSdkConfig(): LicenseeSdkConfig
}
