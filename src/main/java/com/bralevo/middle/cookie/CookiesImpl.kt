/*
 * Wraps the WebView CookieManager so cookies can be written, read back by parsing its cookie
 * header string, and wiped and then partly restored. Every write is made durable at once, with
 * CookieSyncManager below Lollipop and flush() from Lollipop on. Clearing first reads the
 * "storing" and fingerprint cookies at each saved login URL and only then deletes cookies, because
 * the values can't be read after removal. A separate map holds one name and value per url id,
 * filled by putCookieForUrlId and written to a URL later by addCookieForUrlId.
 */
package com.bralevo.middle.cookie

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.util.Pair
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.collection.ArrayMap
import com.bralevo.middle.data.Repository
import com.bralevo.middle.geturls.GetUrls
import com.bralevo.middle.settings.Settings
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.utils.Utils
import okhttp3.Cookie
import okhttp3.HttpUrl
import rx.functions.Func2

class CookiesImpl(
    context: Context?,
    private val repository: Repository,
    private val settings: Settings,
    private val getUrls: GetUrls
) : Cookies {

    private lateinit var cookieManager: CookieManager
    /**
     * Created only below Lollipop; every `!!` on it sits in a branch for those API levels.
     */
    private var cookieSyncManager: CookieSyncManager? = null
    /**
     * Maps url id to (cookie name, value); a second put for the same id replaces the first pair.
     */
    private val urlIdCookieMap: MutableMap<String, Pair<String, String>> = ArrayMap()
    /**
     * Two cookies match by name alone, so appendUrlCookiesToList keeps at most one cookie per
     * name.
     */
    private val cookiePredicate: Func2<Cookie, Cookie, Boolean> =
        Func2 { first, second -> first.name() == second.name() }

    /**
     * A failure to get the CookieManager, for example where no WebView is available, ends the
     * process instead of leaving cookieManager unset.
     */
    init {
        try {
            cookieManager = CookieManager.getInstance()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieSyncManager = CookieSyncManager.createInstance(context)
            }
            cookieManager.setAcceptCookie(true)
        } catch (e: AndroidRuntimeException) {
            System.exit(0)
        }

    }

    override fun putCookieForUrlId(urlId: String, cookieKey: String, cookieValue: String) {
        urlIdCookieMap[urlId] = Pair.create(cookieKey, cookieValue)
    }

    override fun removeCookieForUrlId(urlId: String?) {
        urlIdCookieMap.remove(urlId)
    }

    /**
     * Writes the raw cookie string, then syncs or flushes so the change is stored before the
     * method returns.
     */
    override fun addCookie(url: String?, cookie: String?) {
        cookieManager.setCookie(url, cookie)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieSyncManager!!.sync()
        } else {
            cookieManager.flush()
        }
    }

    /**
     * Prints each fingerprint cookie's name, value and URL to standard output, and only the
     * heading when none are found.
     */
    fun printFingerprintCookies() {
        println("Fingerprint Cookies")
        val cookieValues = getFingerprintCookiesValues()
        if (cookieValues != null) {
            for (cookie in cookieValues) {
                println("Fingerprint Cookies: " + cookie.name + " " + cookie.value + " " + cookie.url)
            }
        }
    }

    /**
     * Builds the cookie string, for example name "a" and value "1" give "a=1; ".
     */
    override fun addCookie(url: String?, name: String, value: String) {
        addCookie(url, "$name=$value; ")
    }

    private fun addCookieItem(cookieItem: CookieItem) {
        addCookie(cookieItem.url, cookieItem.name + "=" + cookieItem.value + "; ")
    }

    /**
     * Does nothing for an unknown id; the entry stays in the map, so the same cookie can be set on
     * several URLs.
     */
    override fun addCookieForUrlId(urlId: String?, url: String?) {
        if (urlIdCookieMap.containsKey(urlId)) {
            val namedCookie = urlIdCookieMap[urlId]
            cookieManager.setCookie(
                url, AndroidUtils.buildCookieString(
                    url, namedCookie!!.first, namedCookie.second
                )
            )
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieSyncManager!!.sync()
            } else {
                cookieManager.flush()
            }
        }
    }

    override fun clear() {
        clear(false)
    }

    /**
     * When true, the storing cookies are not put back after the wipe, but fingerprint cookies are
     * still restored if the settings allow it.
     */
    override fun clear(clearStoringCookies: Boolean) {
        handleStoringCookies(getStoringCookiesValues(), clearStoringCookies)
    }

    private fun handleStoringCookies(
        storingCookieValues: List<CookieItem>?,
        clearStoringCookies: Boolean
    ) {
        // Read before the wipe below; afterwards the manager would return none of these values.
        val fingerprintCookieValues = getFingerprintCookiesValues()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieSyncManager!!.startSync()
            // `== true` treats a missing flag as false, so then only session cookies are removed.
            if (repository.licenseeEnvironmentConfig.removeNonSessionCookies == true) {
                cookieManager.removeAllCookie()
            }
            cookieManager.removeSessionCookie()
            cookieSyncManager!!.stopSync()
            cookieSyncManager!!.sync()
        } else {
            if (repository.licenseeEnvironmentConfig.removeNonSessionCookies == true) {
                cookieManager.removeAllCookies(null)
            }
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()
        }
        // Storing cookies are restored first and fingerprint cookies after them, so a fingerprint
        // cookie with the same URL and name overwrites the storing one.
        if (storingCookieValues != null && !clearStoringCookies) {
            for (cookieItem in storingCookieValues) {
                addCookieItem(cookieItem)
            }
        }

        // Needs fingerprint login turned on and saved credentials; cookies with empty values are
        // skipped, so a blanked cookie is not written back.
        if (fingerprintCookieValues != null && settings.isFingerprintEnabled && settings.hasCredentialsForFingerprint) {
            for (cookieItem in fingerprintCookieValues) {
                if (!TextUtils.isEmpty(cookieItem.value)) addCookieItem(cookieItem)
            }
        }
    }

    /**
     * Blanks every fingerprint cookie that currently has a value at any saved login URL.
     */
    override fun removeFingerprintLoginCookies() {
        val cookieValues = getFingerprintCookiesValues()
        if (cookieValues != null) {
            for (cookieItem in cookieValues) {
                val url = cookieItem.url
                // The domain substrings are computed but never read; only the URL and name go into
                // the overwrite below, and a URL with no '.' or no '/' after it keeps the whole part.
                val domainPart = url.substring(cookieItem.url.indexOf('.').coerceAtLeast(0))
                val domain = domainPart.substringBefore('/')
                // An empty value overwrites the stored cookie
                addCookie(cookieItem.url, cookieItem.name + "=; ")
            }
        }
    }

    /**
     * Null when there is no licensee config; otherwise one entry per configured name with
     * placeholders filled in. replacePlaceholdersCookie only returns null for a null entry.
     */
    private fun getStoringCookies(): List<String>? {
        var storingCookies: MutableList<String>? = null
        if (repository.licenseeEnvironmentConfig != null) {
            storingCookies = ArrayList()
            for (storingCookie in repository.licenseeEnvironmentConfig.storingCookies.orEmpty()) {
                val parsedStoringCookie = replacePlaceholdersCookie(storingCookie)
                if (parsedStoringCookie != null) {
                    storingCookies.add(parsedStoringCookie)
                }
            }
        }
        return storingCookies
    }

    /**
     * Plain literal replacement: "{casino}_{username}" with casino name "x" and user name "u"
     * becomes "x_u".
     */
    private fun replacePlaceholdersCookie(value: String?): String? {
        return value?.replace("{casino}", repository.licenseeEnvironmentConfig.casinoName, false)
            ?.replace("{username}", settings.cookieUserName, false)
    }

    /**
     * Pairs every login URL with every storing cookie name and keeps only the pairs that have a
     * value. An empty URL in the set makes the whole result null, so clear then restores no
     * storing cookies.
     */
    private fun getStoringCookiesValues(): List<CookieItem>? {
        val storingCookies = getStoringCookies()
        val urlLists = getFingerprintLoginURLs()
        if (storingCookies != null && storingCookies.isNotEmpty() && urlLists != null && urlLists.isNotEmpty()) {
            val cookieValues = ArrayList<CookieItem>()
            for (url in urlLists) {
                if (TextUtils.isEmpty(url)) return null
                for (storingCookie in storingCookies) {
                    val value = getCookieValue(url, storingCookie)
                    if (value != null) cookieValues.add(CookieItem(url, storingCookie, value))
                }
            }
            return cookieValues
        }
        return null
    }

    /**
     * Same pairing as getStoringCookiesValues, but empty URLs are not rejected; null unless both
     * the names and the URLs are non-empty.
     */
    private fun getFingerprintCookiesValues(): List<CookieItem>? {
        val fingerprintCookies = getFingerprintCookies()
        val urlLists = getFingerprintLoginURLs()
        var cookieValues: MutableList<CookieItem>? = null
        if (fingerprintCookies != null && fingerprintCookies.isNotEmpty() && urlLists != null && urlLists.isNotEmpty()) {
            cookieValues = ArrayList()
            for (url in urlLists) {
                for (fingerprintCookie in fingerprintCookies) {
                    val value = getCookieValue(url, fingerprintCookie)
                    if (value != null) cookieValues.add(CookieItem(url, fingerprintCookie, value))
                }
            }
        }
        return cookieValues
    }

    /**
     * The login URLs come from settings stored under the key "loginUrlSet".
     */
    private fun getFingerprintLoginURLs(): Set<String>? {
        return settings.getCustomStringSet("loginUrlSet")
    }

    private fun getFingerprintCookies(): List<String>? {
        return if (repository.licenseeEnvironmentConfig == null) null else repository.licenseeEnvironmentConfig.fingerprintCookies
    }

    /**
     * Splits the manager's header at ';' and parses each part against the URL. A name already in
     * cookieList keeps its entry, so cookies that are already there take precedence over WebView
     * ones.
     */
    override fun appendUrlCookiesToList(url: HttpUrl, cookieList: MutableList<Cookie>) {
        val cookieStr = cookieManager.getCookie(url.toString())
        if (!TextUtils.isEmpty(cookieStr)) {
            for (cookiePart in cookieStr!!.split(";")) {
                val parsedCookie = Cookie.parse(url, cookiePart)
                if (parsedCookie != null) {
                    if (!Utils.containedInIterable(
                            cookieList,
                            parsedCookie,
                            cookiePredicate
                        )
                    ) {
                        cookieList.add(parsedCookie)
                    }
                }
            }
        }
    }

    /**
     * Scans the parts from last to first, so if a name appears twice the later entry wins. The
     * value is everything after "name=", for example "b" in "a=1; b=x=y" yields "x=y".
     */
    override fun getCookieValue(url: String?, cookieName: String): String? {
        val cookie = cookieManager.getCookie(url)
        if (!TextUtils.isEmpty(cookie)) {
            val cookiesArray = cookie.split(";")
                .toTypedArray()
            for (i in cookiesArray.indices.reversed()) {
                // Removes the space that follows each ';' in the header.
                val cookieEntity = cookiesArray[i].trim { it <= ' ' }
                val cookieNameValue =
                    cookieEntity.split("=")
                        .toTypedArray()
                if (cookieNameValue.size > 1 && cookieNameValue[0] == cookieName) {
                    return cookieEntity.trim { it <= ' ' }.replace("$cookieName=", "")
                }
            }
        }
        return null
    }

    /**
     * The same persistence step that addCookie runs after it writes.
     */
    override fun sync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieSyncManager!!.sync()
        } else {
            cookieManager.flush()
        }
    }

    /**
     * One cookie's URL, name and value, as read from the manager or written back to it.
     */
    private class CookieItem internal constructor(
        val url: String,
        val name: String?,
        val value: String?
    )
}
