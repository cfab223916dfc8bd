package com.bralevo.middle.geturls

import com.bralevo.casino.common.types.game.response.GetUrlsResponseUrlWrapper
import com.bralevo.unified.commons.UrlType

import io.reactivex.Completable
import io.reactivex.Single

import kotlin.collections.emptyMap

interface GetUrls {
    fun loadPredefinedUrls(): Completable

    /**
     * Loads the configurable urls.
     */
    fun loadConfigurableUrls(): Completable

    /**
     * Typed counterpart of getUrls; the result maps url type to url, and both the map and its
     * values may be null.
     */
    fun getUrlsByType(urlTypes: List<UrlType>): Single<Map<String, String>>

    /**
     * Both maps default to empty. Null values are permitted in them.
     */
    fun getUrl(urlType: String, queryParams: Map<String, String> = emptyMap(), overriddenPlaceholders: Map<String, String> = emptyMap()): Single<String>

    /**
     * Get url by type
     *
     * @param urlType  one of the [UrlType] values
     * @return url or null
     */
    fun getUrl(urlType: UrlType): Single<String>

    /**
     * get url (urls) by type with query and placeholders
     * @return list of [GetUrlsResponseUrlWrapper]
     */
    fun getUrlsByType(
        urlType: String,
        queryParams: Map<String, String> = emptyMap(),
        overriddenPlaceholders: Map<String, String> = emptyMap()
    ): Single<List<GetUrlsResponseUrlWrapper>>


    /**
     * Get urls by types
     *
     * @param urlTypes list of url types
     * @return extraction result(or error) :
     * @{[Map]} - containing pair <url type, url>
     */
    fun getUrls(urlTypes: List<String>): Single<Map<String, String>>

    /**
     * getter for url type mapping
     */
    fun getUrlMapping(urlType: String, returnEmpty: Boolean = false): String

    /**
     * Get url from cache
     *
     * @param urlType url type
     * @return Url if exist
     */
    fun getUrlFromCache(urlType: String): String?

    /**
     * Check if url type is deposit
     * @param urlType url type
     */
    fun isDepositUrl(urlType: String?): Boolean

    /**
     * Carried by GetUrlsException so callers can branch on the cause.
     */
    enum class Error {
        URL_NOT_AVAILABLE, // error is returned if url for provided url type is not available
        NO_CONNECTION, // error is returned if no connection is available
        IMS_LIST_IS_EMPTY,
        GET_URLS_ERROR
    }

    /**
     * The Throwable message is the bare enum name, but the overridden message adds a
     * "GetUrlsException: " prefix.
     */
    class GetUrlsException(val error: Error) : Throwable(error.name) {

        override val message: String
            get() = "GetUrlsException: $error"
    }
}
