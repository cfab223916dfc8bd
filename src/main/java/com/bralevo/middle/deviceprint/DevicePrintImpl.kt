package com.bralevo.middle.deviceprint

import android.content.Context
import android.os.Build
import android.util.Base64
import com.bralevo.middle.model.config.LicenseeSdkConfig
import com.bralevo.unified.commons.AndroidUtils
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/**
 * The device print of the licensee's fraud checks (the "Iovation" SDK of its SDK config): the
 * device's model, system, id, locale and time zone as Base64 JSON, sent with logins through the
 * password server when the licensee asks for it there.
 */
class DevicePrintImpl(private val context: Context) : DevicePrint {

    override var blackBox: String? = null
        private set

    override fun init(sdkConfig: LicenseeSdkConfig, isRegistrationEnabled: Boolean, isPasEnabled: Boolean) {
        val hasIovation = sdkConfig.values.any { IOVATION.equals(it.name, true) }
        blackBox = if (hasIovation && (isPasEnabled || isRegistrationEnabled)) print() else null
    }

    private fun print(): String {
        val json = JSONObject()
            .put("model", Build.MODEL)
            .put("os", "Android " + Build.VERSION.RELEASE)
            .put("deviceId", AndroidUtils.getAndroidDeviceId(context))
            .put("locale", Locale.getDefault().toString())
            .put("timeZone", TimeZone.getDefault().id)
        return Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
    }

    companion object {
        private const val IOVATION = "Iovation"
    }
}
