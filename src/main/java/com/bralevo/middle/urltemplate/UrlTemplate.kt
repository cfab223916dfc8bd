package com.bralevo.middle.urltemplate

import io.reactivex.Single

/**
 * Fills a URL's template placeholders and adds the query parameters.
 */
interface UrlTemplate {
    /**
     * queryParams are added after the placeholders are filled.
     */
    fun processUrl(urlType: String?, url: String, queryParams: Map<String, String>): Single<String>
}
