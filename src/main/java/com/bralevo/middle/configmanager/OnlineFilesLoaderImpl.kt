package com.bralevo.middle.configmanager

import com.bralevo.middle.cookie.Cookies
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Downloads files over HTTP with the WebView's cookies; each loaded file is handed to the
 * interceptors together with the file cache.
 */
class OnlineFilesLoaderImpl(
    private val fileCache: FileCache,
    private val cookies: Cookies,
    okHttpClient: OkHttpClient
) : FilesLoader {

    /**
     * Sees every file this loader loaded.
     */
    interface Interceptor {
        fun onFileLoaded(url: String, content: String, fileCache: FileCache)
    }

    private val interceptors = ArrayList<Interceptor>()

    private val client = okHttpClient.newBuilder().cookieJar(object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookieList: List<Cookie>) {}

        override fun loadForRequest(url: HttpUrl): List<Cookie> =
            ArrayList<Cookie>().apply { cookies.appendUrlCookiesToList(url, this) }
    }).build()

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    override fun loadFile(url: String): String {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Loading $url failed: ${response.code()}")
            val content = response.body()!!.string()
            interceptors.forEach { it.onFileLoaded(url, content, fileCache) }
            return content
        }
    }
}
