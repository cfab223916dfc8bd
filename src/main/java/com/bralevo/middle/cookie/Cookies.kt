package com.bralevo.middle.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * The WebView cookies of the app, also handed to its HTTP requests.
 */
interface Cookies {
    fun putCookieForUrlId(urlId: String, cookieKey: String, cookieValue: String)

    fun removeCookieForUrlId(urlId: String?)

    fun addCookie(url: String?, cookie: String?)

    fun addCookie(url: String?, name: String, value: String)

    fun addCookieForUrlId(urlId: String?, url: String?)

    fun clear()

    fun clear(clearStoringCookies: Boolean)

    fun removeFingerprintLoginCookies()

    fun appendUrlCookiesToList(url: HttpUrl, cookieList: MutableList<Cookie>)

    fun getCookieValue(url: String?, cookieName: String): String?

    fun sync()
}
