package com.bralevo.game.web

import android.net.Uri
import com.bralevo.middle.model.config.HtcmdConfig
import com.bralevo.unified.commons.webkit.Htcmd
import com.bralevo.unified.commons.webkit.HtcmdUrlAdapter

/**
 * Adapt urls from HtcmdConfig to Htcmd on runtime.
 */
internal class Html5HtcmdConfigUrlAdapter(private val config : HtcmdConfig) : HtcmdUrlAdapter{

    private val schemaSeparator = ":"
    private val normalSchemaSeparator = "://"

    override fun adapt(url: String): Htcmd? {
        val www = url

        // Returns null only when both the url and the config are empty; an empty url with a
        // non-empty config still gets parsed and looked up.
        if(www.isEmpty() &&
            config.isEmpty()){
            return null
        }

        val uri = Uri.parse(formatToNormalSeparator(www))

        val result : Htcmd?
        // Adaption is used with HtcmdConfig
        val urls = config[uri]
        result = if(null == urls) null else {
            val queryParams = hashMapOf<String, String>()

            // Query params of the url, renamed or overridden by the configured params
            val queryParameterNames = uri.queryParameterNames
            // Url query params are always copied; those without a configured param keep their
            // name and value.
            if (null != queryParameterNames && queryParameterNames.isNotEmpty()) {

                val requestParams = urls.params

                    uri.queryParameterNames.forEach { currentParamName ->
                        val requestParam = requestParams?.filter { it.key == currentParamName }?.firstOrNull()

                        if (null != requestParam) {
                            val paramName = requestParam.replaceKey ?: requestParam.key!!
                            val paramValue = requestParam.value ?: uri.getQueryParameter(currentParamName) ?: ""

                            queryParams[paramName] = paramValue
                        } else {
                            queryParams[currentParamName] = uri.getQueryParameter(currentParamName) ?: ""
                        }
                    }
            }

            // Configured params with a fixed value
            val extraParams = urls.params
            if (null != extraParams) {
                // Runs after the query-param copy, so a configured fixed value overrides any value
                // taken from the url under the same final name.
                extraParams.filter { it.value != null }.forEach { p->
                    queryParams[p.replaceKey ?: p.key!!] = p.value!!
                }
            }

            // A matching entry without an action gives null even after the params were built.
            val htcmdName = urls.action ?: return null
            Htcmd(htcmdName, uri.path ?: "", queryParams)
        }
        return result
    }

    /**
     * Returns the url with the 'htcmd://' schema
     */
    fun formatToNormalSeparator(url : String): String {
        var www = url
        if (!www.contains(normalSchemaSeparator)) {
            www = url.substring(url.indexOf(schemaSeparator) + 1)
            www = "htcmd://$www"
        }
        return www
    }
}
