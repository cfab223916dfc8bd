/*
 * Maps callback URIs to CallbackUrls and replaces exact-key lookup with pattern matching. get
 * scans entries in insertion order and returns the first whose key has the URI's scheme, host and
 * path, whose required params appear in the URI, and whose query values match.
 */
package com.bralevo.middle.model.config

import android.net.Uri

class HtcmdConfig : LinkedHashMap<Uri, CallbackUrls>() {

    override operator fun get(uri: Uri): CallbackUrls? {
        return this.filter { it.key.scheme == uri.scheme }
                .filter { it.key.host == uri.host }
                .filter { it.key.path == uri.path }
                .filter { (key, value) ->
                    return@filter try {
                        // A param whose isOptional is null or true is not required; only an
                        // explicit false demands its name in the URI.
                        if (value.params?.isNotEmpty() == true) {
                            for (param in value.params!!) {
                                // Exclude all optional parameters from search
                                if (param.isOptional == false && !uri.queryParameterNames.contains(param.key)) return@filter false
                            }
                        }
                        // Every query name in the key must also be in the URI and carry an equal
                        // value where the key sets one.
                        key.queryParameterNames.all { name ->
                            uri.queryParameterNames.contains(name) && (key.getQueryParameter(name).isNullOrEmpty() || uri.getQueryParameter(name) == key.getQueryParameter(name))
                        }
                    } catch (e: UnsupportedOperationException) {
                        // Android throws this from getQueryParameterNames for opaque URIs such as
                        // mailto:x, so that entry counts as no match.
                        e.printStackTrace()
                        false
                    }
                }
                .map { it.value }
                .firstOrNull()
    }

    operator fun get(key: String): CallbackUrls? {
        return get(Uri.parse(Uri.decode(key)));
    }

}
