/*
 * Holds the keys used to read the AppsFlyer conversion data map, plus the status value it is
 * compared with. `DefaultConversionListener` reads `af_status`, `is_first_launch`, `affiliate`,
 * `af_sub1` and `is_fb` from here and matches `af_status` against `NON_ORGANIC`.
 */
package com.bralevo.middle.analytics.appsflyer

internal object Constants {
    const val AFFILIATE = "affiliate"
    const val CHANNEL = "channel"
    const val MEDIA_SOURCE = "media_source"
    const val CAMPAIGN = "campaign"
    const val IS_FACEBOOK = "is_fb"
    const val IS_FIRST_LAUNCH = "is_first_launch"
    const val AD_ADSET = "ad_adset"
    const val AF_STATUS = "af_status"
    const val AF_ADSET = "af_adset"
    const val AF_SUB1 = "af_sub1"
    const val AF_SUB3 = "af_sub3"
    const val CLICK_ID = "clickid"
    const val MEMBER = "member"

    const val GCLID = "GCLID"

    const val VAR1 = "var1"
    const val VAR8 = "var8"
    const val VAR2 = "var2"

    const val NON_ORGANIC = "Non-organic"

    const val VAR10 = "var10"

    const val VAR3 = "var3"
}
