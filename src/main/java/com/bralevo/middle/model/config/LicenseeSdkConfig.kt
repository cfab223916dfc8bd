package com.bralevo.middle.model.config

import com.bralevo.middle.model.sdk.SdkInfo

/**
 * The licensee's SDKs by name ("Licensee_SDK").
 */
class LicenseeSdkConfig : HashMap<String, SdkInfo>()
