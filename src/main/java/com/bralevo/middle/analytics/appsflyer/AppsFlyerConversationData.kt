package com.bralevo.middle.analytics.appsflyer

import android.net.Uri
import com.bralevo.middle.analytics.appsflyer.Constants.AD_ADSET
import com.bralevo.middle.analytics.appsflyer.Constants.AF_ADSET
import com.bralevo.middle.analytics.appsflyer.Constants.AF_SUB3
import com.bralevo.middle.analytics.appsflyer.Constants.CAMPAIGN
import com.bralevo.middle.analytics.appsflyer.Constants.CHANNEL
import com.bralevo.middle.analytics.appsflyer.Constants.CLICK_ID
import com.bralevo.middle.analytics.appsflyer.Constants.GCLID
import com.bralevo.middle.analytics.appsflyer.Constants.MEDIA_SOURCE
import com.bralevo.middle.analytics.appsflyer.Constants.MEMBER
import com.bralevo.middle.analytics.appsflyer.Constants.VAR1
import com.bralevo.middle.analytics.appsflyer.Constants.VAR10
import com.bralevo.middle.analytics.appsflyer.Constants.VAR2
import com.bralevo.middle.analytics.appsflyer.Constants.VAR3
import com.bralevo.middle.analytics.appsflyer.Constants.VAR8
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * The install attribution AppsFlyer reported: the registration URL carries it as query parameters
 * (var1 the media source, var2 the campaign, var3 the ad set, var8 the click id, var10 the member,
 * GCLID and channel as they come), and the registration page gets all of it as a script.
 */
object AppsFlyerConversationData {

    private val urlParameters = ConcurrentHashMap<String, String>()
    private val conversionData = ConcurrentHashMap<String, Any>()

    val jsToInject: String
        get() = "javascript:window.appsFlyerConversionData = ${Gson().toJson(conversionData)};"

    fun setConversationData(data: Map<String, Any?>) {
        setUrlParameters(data, AF_ADSET)
    }

    fun setFacebookConversationData(data: Map<String, Any?>) {
        setUrlParameters(data, AD_ADSET)
    }

    fun addConversationData(data: Map<String, Any?>) {
        data.forEach { (key, value) -> if (value != null) conversionData[key] = value }
    }

    fun replaceUrlParameters(url: String): String {
        if (urlParameters.isEmpty()) return url
        val builder = Uri.parse(url).buildUpon()
        urlParameters.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        return builder.build().toString()
    }

    private fun setUrlParameters(data: Map<String, Any?>, adSetKey: String) {
        urlParameters.clear()
        mapOf(
            VAR1 to MEDIA_SOURCE, VAR2 to CAMPAIGN, VAR3 to adSetKey, VAR8 to CLICK_ID,
            VAR10 to MEMBER, GCLID to GCLID, CHANNEL to CHANNEL, AF_SUB3 to AF_SUB3
        ).forEach { (parameter, key) -> data[key]?.let { urlParameters[parameter] = it.toString() } }
    }
}
