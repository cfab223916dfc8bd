package com.bralevo.utils

import android.content.Context
import com.bralevo.middle.data.Repository
import rx.functions.Func2
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmStatic

object Utils {
    private const val TIMEOUT_MS = 10000

    /**
     * Resolves path against base as a browser would: "a/b" against "http://h/x/" gives
     * "http://h/x/a/b", against "http://h/x" gives "http://h/a/b"; an absolute path is kept.
     */
    @JvmStatic
    fun resolveRelativePath(path: String?, base: String?): String {
        // A null path counts as empty. A null or malformed base throws MalformedURLException.
        return URL(URL(base), path ?: "").toString()
    }

    /**
     * True when a HEAD request to the url answers with a 2xx or 3xx code; blocks the caller.
     */
    @JvmStatic
    fun isUrlAccessible(url: String?): Boolean {
        // Any failure, from a malformed url to a timeout, gives false.
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            // Connect and read may each take 10 seconds, so a call can block about 20 seconds.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                connection.responseCode in 200..399
            } finally {
                // Disconnects after the code is read, also when reading it throws.
                connection.disconnect()
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True when predicate(element, item) holds for some element.
     */
    @JvmStatic
    fun <T> containedInIterable(iterable: Iterable<T>, item: T, predicate: Func2<T, T, Boolean>): Boolean {
        // Stops at the first match. An empty iterable gives false. The predicate gets the element
        // first and the item second.
        return iterable.any { predicate.call(it, item) }
    }

    /**
     * The app's language: the device's when the licensee supports it, else the licensee's default.
     */
    @JvmStatic
    fun getLanguage(context: Context, repository: Repository): String =
        repository.licenseeSettings.getLanguageForLocale(context).orEmpty()
}
