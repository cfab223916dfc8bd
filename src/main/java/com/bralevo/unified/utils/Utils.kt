/*
 * Collects stateless helpers: a per-model screen density override, URL classification and
 * rewriting, a slot-game check, promotion download setup, and size and date formatting. The URL
 * helpers form one path: openUrlWithMode treats any string without an http or https prefix as an
 * id, resolves it through GetUrls and calls itself again with the result, then picks webview or
 * external browser from the query string and strips the controlling parameters before opening.
 * openRegistrationWithMode enters that path with the registration URL. The only shared state is
 * the dpi map, filled once when the object initializes.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.data.Repository
import com.bralevo.middle.downloadmanager.DownloadItem
import com.bralevo.middle.downloadmanager.DownloadItemProvider
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.lobby.model.promotions.PromotionItem
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.UrlType
import com.bralevo.unified.commons.model.LobbyGameInfo
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

object Utils {

    private val HTTP_PREFIX = "http://"
    private val HTTPS_PREFIX = "https://"
    private val SLOT_CATEGORY_INDICATOR = "slot"

    /**
     * Keys must equal Build.MODEL exactly; values become the configuration densityDpi in
     * fixDensityDpi, and nothing writes to the map after init.
     */
    private val fixedDensityDpiMap = HashMap<String, Int>()

    init {
        fixedDensityDpiMap["Nexus 5X"] = 480
        fixedDensityDpiMap["Nexus 6P"] = 640
        fixedDensityDpiMap["Lenovo A850+"] = 290
        fixedDensityDpiMap["Pixel"] = 500
        fixedDensityDpiMap["Pixel XL"] = 664
        fixedDensityDpiMap["Pixel C"] = 300
        fixedDensityDpiMap["MI NOTE LTE"] = 480
        fixedDensityDpiMap["SM-N910H"] = 664
    }

    /**
     * Overrides the configuration density dpi for the device models listed above.
     */
    fun fixDensityDpi(context: Context) {
        // On JELLY_BEAN and earlier the configuration is left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            val deviceModel = Build.MODEL
            val densityDpi = fixedDensityDpiMap[deviceModel]
            // This check guarantees the value read above exists before it is unwrapped; unlisted
            // models keep their density.
            if (fixedDensityDpiMap.containsKey(deviceModel)) {
                val resources = context.resources
                val config = resources.configuration
                config.densityDpi = densityDpi!!
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }
    }

    /**
     * Any non-null string lacking both prefixes counts as an id, so a relative path such as
     * "promo/page" is treated as an id too.
     */
    fun isUrlId(url: String?): Boolean {
        return url != null && !url.startsWith(HTTP_PREFIX) && !url.startsWith(HTTPS_PREFIX)
    }

    /**
     * Absolute, null or empty input, or an empty base, is returned unchanged; otherwise leading
     * slashes are stripped and the path is placed under the base's scheme and host, dropping the
     * base's port, path and query. For example "//img/a.png" becomes "img/a.png" before being
     * appended.
     */
    fun handleRelativeUrl(url: String?, baseUrl: String?): String? {
        var resultUrl = url
        if (!resultUrl.isNullOrEmpty() && !baseUrl.isNullOrEmpty()
            && !resultUrl.startsWith(HTTP_PREFIX) && !resultUrl.startsWith(HTTPS_PREFIX)
        ) {
            while (resultUrl != null && resultUrl.startsWith("/")) {
                resultUrl = resultUrl.substring(1)
            }
            val uri = Uri.parse(baseUrl)
            resultUrl = Uri.Builder()
                .scheme(uri.scheme).authority(uri.host).appendEncodedPath(resultUrl)
                .build().toString()
        }
        return resultUrl
    }

    /**
     * True when any non-empty category contains "slot" in any letter case, such as "Video Slots";
     * null info or categories give false.
     */
    fun isSlotGame(gameInfo: LobbyGameInfo?): Boolean {
        if (gameInfo != null && gameInfo.categories != null) {
            for (s in gameInfo.categories!!) {
                if (!TextUtils.isEmpty(s)) {
                    val lowerCaseCategory = s.toLowerCase()
                    if (lowerCaseCategory.contains(SLOT_CATEGORY_INDICATOR)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Values are compared case-sensitively, so openinbrowser=TRUE stays in the webview; a URI that
     * cannot be parsed or queried is logged and also falls back to webview.
     */
    fun obtainUrlOpenMode(url: String): String {
        var mode = "webview"
        try {
            val uri = Uri.parse(url)
            val queryParameters = uri.queryParameterNames
            if (queryParameters.contains("openinbrowser") && uri.getQueryParameter(
                    "openinbrowser"
                ) == "true"
            ) {
                mode = "browser"
            } else if (queryParameters.contains("openIn") && uri.getQueryParameter(
                    "openIn"
                ) == "browser"
            ) {
                mode = "browser"
            }
        } catch (e: Exception) {
            Logger.e(e)
        }

        return mode
    }

    /**
     * The query is rebuilt from parameter names, and getQueryParameter returns only the first
     * value, so a repeated key such as a=1&a=2 comes out as a=1; URLs without either key are
     * returned as given.
     */
    fun cutOpenConfiguration(url: String): String {
        var outUrl = url
        try {
            val uri = Uri.parse(url)
            val queryNames = uri.queryParameterNames
            if (queryNames.contains("openinbrowser") || queryNames.contains(
                    "openIn"
                )
            ) {
                val oldQueryNames = uri.queryParameterNames
                val ub = uri.buildUpon().clearQuery()
                for (oldQueryName in oldQueryNames) {
                    if (oldQueryName != "openinbrowser" && oldQueryName != "openIn") {
                        ub.appendQueryParameter(oldQueryName, uri.getQueryParameter(oldQueryName))
                    }
                }

                outUrl = ub.build().toString()
            }

        } catch (e: Exception) {
            Logger.e(e)
        }

        return outUrl
    }

    fun openRegistrationWithMode(context: Context, middleLayer: MiddleLayer, openNative: (String) -> Any) {
        // The registration id is resolved with no extra parameters, and each emitted URL goes
        // through openUrlWithMode.
        middleLayer.getUrls.getUrl(UrlType.REGISTRATION.id(), LinkedHashMap<String, String>())
            .subscribe { registrationUrl -> openUrlWithMode(context, middleLayer.getUrls, registrationUrl, openNative) }
    }

    fun openUrlWithMode(
        context: Context,
        getUrls: GetUrls? = null,
        url: String,
        openNative: (String) -> Any = { u -> AndroidUtils.openUrlInWebView(context, u) }
    ) {
        // Resolution repeats until an absolute URL arrives; with no GetUrls an id is dropped
        // without opening anything.
        if (isUrlId(url)) {
            getUrls?.getUrl(url)?.subscribe { resolvedUrl -> openUrlWithMode(context, getUrls, resolvedUrl, openNative) }
        } else {
            // Both branches remove the open-mode parameters before the URL is handed on.
            when (obtainUrlOpenMode(url)) {
                "webview" -> {
                    openNative(cutOpenConfiguration(url))
                }
                "browser" -> {
                    AndroidUtils.openUrlInExternalBrowser(context, cutOpenConfiguration(url))
                }
            }
        }
    }

    fun getDownloadItemForPromotions(context: Context, promotionItem: PromotionItem): DownloadItem {
        // The action URL and its last path segment must be non-null or the unwrapping throws;
        // promotions sharing a file name map to the same file under filesDir/promotions.
        val fileName = Uri.parse(promotionItem.actionData?.url!!).lastPathSegment!!
        val sFile = File(context.filesDir, "/promotions/$fileName")
        return DownloadItemProvider.get().forSimpleUrl(promotionItem.actionData?.url!!, sFile)
    }
    /**
     * Divides by 1024 twice: 1572864 bytes gives 1.5 and "1.50 MB"; the decimal separator follows
     * the default locale.
     */
    fun formatFileSize(size: Long): String {
        val megaByte = (size / 1024.0) / 1024.0
        val twoDigitsWithMB = DecimalFormat("0.00").format(megaByte) + " MB"
        return twoDigitsWithMB
    }
    /**
     * getIdentifier returns 0 when nothing matches, so a missing resource or a null context gives
     * false.
     */
    fun isRawResourceExist(context: Context?, name: String, defType: String, packageName: String): Boolean {
        if (context != null && context.resources.getIdentifier(name, defType, packageName) != 0) {
            return true
        }
        return false
    }
    fun formatDate(date:String):String{
        // The Date(String) constructor throws IllegalArgumentException on text it cannot parse;
        // the output uses the device's default time zone.
        val dateResponse = Date(date)
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return  formatter.format(dateResponse)
    }
    /**
     * Parses with the server pattern and time zone from the licensee settings, shifts by the
     * offset in milliseconds, then formats with the header pattern in the app locale; blank input
     * or any failure yields an empty string.
     */
    fun getLastLoginDateInServerTimezone(context: Context,loginDate: String?,repository:Repository,offsetFromCurrentTimezone:Long):String{
        if (loginDate == null || loginDate.isBlank()) {
            return ""
        }
        var resultDate = ""
        try {
            val locale = context.getAppLangLocale()
            val clientTimeFormat = repository.licenseeSettings.lastLogin.headerTimeFormat
            val lastLogin = repository.licenseeSettings.lastLogin
            val serverTimeFormatPattern = lastLogin.responseTimeFormat
            val serverTimeZone = lastLogin.responseTimeZone
            val sdfServer = SimpleDateFormat(serverTimeFormatPattern, locale)
            sdfServer.timeZone = TimeZone.getTimeZone(serverTimeZone)
            val dateFromServerTimeZone = sdfServer.parse(loginDate)
            dateFromServerTimeZone?.let {
                // Shifts the parsed Date in place; an offset of 3600000 moves the shown time one
                // hour earlier.
                it.time -= offsetFromCurrentTimezone
                resultDate = SimpleDateFormat(clientTimeFormat, locale).format(dateFromServerTimeZone)
            }
        } catch (e: Exception) {
        }
        return resultDate
    }
}
