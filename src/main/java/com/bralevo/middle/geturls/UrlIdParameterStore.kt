package com.bralevo.middle.geturls

/**
 * Query parameters kept per URL id and added to that id's URLs.
 */
interface UrlIdParameterStore {
    fun processUrlId(urlType: String, url: String): String

    fun addUrlIdParameters(urlType: String, parameterMap: Map<String, Any?>)

    fun clearUrlIdParameters(urlType: String?)
}
