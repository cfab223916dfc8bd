package com.bralevo.middle.geturls

import android.net.Uri

import com.bralevo.middle.data.Repository

import java.util.Collections
import java.util.HashMap

class UrlIdParameterStoreImpl constructor(private val repository: Repository) : UrlIdParameterStore {


    private val urlIdsParameterMap: MutableMap<String, MutableMap<String, String>> = Collections.synchronizedMap(HashMap())

    override fun processUrlId(urlType: String, url: String): String {
        // This check and the later lookup are not atomic; a clear on another thread in between
        // leaves the url as it is.
        return if (urlIdsParameterMap.containsKey(urlType)) applyUrlIdParameters(urlType, url) else url
    }

    override fun addUrlIdParameters(urlType: String, parameterMap: Map<String, Any?>) {
        // Locked so both url type keys are updated together with respect to clear and apply.
        synchronized(urlIdsParameterMap) {
            addUrlIdParametersInternal(urlType, parameterMap)

            // Also store the parameters under the mapped url type
            if (repository.urlsConfig.containsKey(urlType)) {
                addUrlIdParametersInternal(repository.urlsConfig[urlType]!!, parameterMap)
            }
        }
    }

    private fun addUrlIdParametersInternal(urlType: String, parameterMap: Map<String, Any?>) {
        // Get or create the per-type parameter map. Repeated calls merge, and later values
        // overwrite earlier ones for the same key.
        val map = with(this.urlIdsParameterMap) { get(urlType) ?: with(HashMap<String, String>()) { put(urlType, this); this } }

        parameterMap.entries.forEach {
            // A null value is stored as an empty string, so the key is still added.
            map[it.key] = (it.value ?: "").toString()
        }
    }

    override fun clearUrlIdParameters(urlType: String?) {
        synchronized(urlIdsParameterMap) {
            urlIdsParameterMap.remove(urlType)
        }
    }

    private fun applyUrlIdParameters(urlId: String, url: String): String {
        val uri = Uri.parse(url)

        // Retrieve url parameters
        val urlParameters = HashMap<String, String>().apply {
            for (key in uri.queryParameterNames) {
                put(key, uri.getQueryParameter(key) ?: "")
            }
        }

        // Construct new url but with empty query
        val builder = uri.buildUpon().apply { clearQuery() }

        synchronized(urlIdsParameterMap) {
            // Add new parameters to parameters from url, if already exists - override them
            val addParameters = urlIdsParameterMap[urlId] ?: return url
            // Stored parameters win over query parameters with the same name. For example ?a=1&b=2
            // plus stored a=9 gives a=9, b=2.
            urlParameters.putAll(addParameters)

            // Add all parameters back
            urlParameters.forEach {
                // Parameters are rebuilt from a HashMap, so the original query order is not kept.
                builder.appendQueryParameter(it.key, it.value)
            }
        }

        return builder.build().toString()
    }

}
