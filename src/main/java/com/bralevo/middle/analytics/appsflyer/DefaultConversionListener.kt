/*
 * Adds first-launch and status rules on top of the base conversion handling. After the base class
 * stores `creferer`, it adds `affiliate` and `af_sub1` to registration URL parameters and opens an
 * Install Referrer connection on first launch. It then hands the data to
 * `AppsFlyerConversationData` as either Facebook or standard conversion data. Finally it merges
 * the full map there for every conversion.
 */
package com.bralevo.middle.analytics.appsflyer

import android.app.Application
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.analytics.appsflyer.Constants.AFFILIATE
import com.bralevo.middle.analytics.appsflyer.Constants.AF_STATUS
import com.bralevo.middle.analytics.appsflyer.Constants.AF_SUB1
import com.bralevo.middle.analytics.appsflyer.Constants.IS_FACEBOOK
import com.bralevo.middle.analytics.appsflyer.Constants.IS_FIRST_LAUNCH
import com.bralevo.middle.analytics.appsflyer.Constants.NON_ORGANIC
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.analytics.SimpleTracker

internal class DefaultConversionListener(val application: Application,
                                         simpleTracker: SimpleTracker,
                                         middleLayer: IMiddleLayer): BaseConversionListener(middleLayer, simpleTracker) {
    override fun onConversionDataSuccess(data: Map<String, Any>) {
        super.onConversionDataSuccess(data)

        val afStatus = data[AF_STATUS]
        // Only a Boolean true counts; the string "true" yields false.
        val isFirstLaunch = data[IS_FIRST_LAUNCH] == true
        // True when af_status matches NON_ORGANIC ignoring case; a missing status becomes the
        // string "null" and yields false.
        val isOrganic = NON_ORGANIC.equals(afStatus.toString(), ignoreCase = true)

        // Non-string affiliate values are treated as absent.
        val affiliate = data[AFFILIATE] as? String

        // Both are required; e.g. first launch with af_status "non-organic" and affiliate "x" adds
        // affiliate=x to registration parameters.
        if (isFirstLaunch && isOrganic) {
            if (affiliate != null) {
                urlIdParameterStore.addUrlIdParameters(UrlType.REGISTRATION.id(), mapOf(AFFILIATE to affiliate))
            }
        }

        if (isFirstLaunch) {
            // The connection is asynchronous; its outcome arrives later in the listener callback,
            // after this method has returned.
            val referrerClient = InstallReferrerClient.newBuilder(application.baseContext).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // The connection is only closed after a successful setup
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            referrerClient.installReferrer
                            referrerClient.endConnection()
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {

                }
            })
        }

        if (data.containsKey(AF_SUB1)) {
            // A key present with a null value is stored as an empty string.
            urlIdParameterStore.addUrlIdParameters(UrlType.REGISTRATION.id(), mapOf(AF_SUB1 to (data[AF_SUB1] ?: "")))
        }

        if (isOrganic) {
            // Counts only a present, non-null value whose text is "true" ignoring case, so both
            // Boolean true and "TRUE" qualify.
            val isFacebook = data.containsKey(IS_FACEBOOK) && (data[IS_FACEBOOK] != null) && data[IS_FACEBOOK].toString().toBoolean()
            if (isFacebook) {
                AppsFlyerConversationData.setFacebookConversationData(data)
            } else {
                AppsFlyerConversationData.setConversationData(data)
            }
        }

        // Runs for every conversion, regardless of launch or status, after the specific setters
        // above.
        AppsFlyerConversationData.addConversationData(data)
    }
}
