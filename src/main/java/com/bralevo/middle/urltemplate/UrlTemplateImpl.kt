package com.bralevo.middle.urltemplate

import android.content.Context
import android.net.Uri
import com.bralevo.middle.IMiddleLayer
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Fills the [key] and {key} placeholders a URL holds: the language of the languages config's
 * url_template mapping, the casino, the user name, and the temporary tokens the game URLs ask for
 * (fetched only when the URL holds them; empty when none can be had). Then adds the query
 * parameters.
 */
class UrlTemplateImpl(private val context: Context, private val middleLayer: IMiddleLayer) : UrlTemplate {

    override fun processUrl(urlType: String?, url: String, queryParams: Map<String, String>): Single<String> {
        val repository = middleLayer.repository
        val values = mapOf<String, () -> Single<String>>(
            "lang" to { Single.just(middleLayer.languageManager.getLanguageForUrlTemplate(context)) },
            "casino" to { Single.just(repository.licenseeEnvironmentConfig.casinoName) },
            "username" to { Single.just(repository.userInfo.loginCredentials.loginName) },
            "htmltoken" to { middleLayer.userService.htmlTempToken },
            "livetoken" to { middleLayer.userService.liveTempToken }
        )
        // Only placeholders the URL holds are fetched, one after another, so a token is asked for
        // only when needed. A failed fetch fills in an empty string.
        return Observable.fromIterable(values.entries)
            .filter { placeholderRegex(it.key).containsMatchIn(url) }
            .concatMapSingle { (key, value) -> value().onErrorReturnItem("").map { key to it } }
            .reduce(url) { result, (key, value) -> result.replace(placeholderRegex(key), Regex.escapeReplacement(value)) }
            .map { result ->
                val builder = Uri.parse(result).buildUpon()
                queryParams.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
                // Without query parameters the filled URL is returned as is, not rebuilt through
                // Uri.
                if (queryParams.isEmpty()) result else builder.build().toString()
            }
    }

    /**
     * Matches "[key]" or "{key}". The key goes in unescaped, so it must hold no regex characters.
     */
    private fun placeholderRegex(key: String) = Regex("\\[$key]|\\{$key}")
}
