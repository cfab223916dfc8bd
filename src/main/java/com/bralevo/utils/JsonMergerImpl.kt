package com.bralevo.utils

import com.bralevo.middle.configmanager.JsonMerger
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Merges JSON objects deeply: each field of the diff replaces the base's, except that two objects
 * under the same name are merged in turn. Arrays are replaced whole.
 */
class JsonMergerImpl : JsonMerger {

    override fun merge(base: String, diff: String): String {
        return merge(JsonParser.parseString(base), JsonParser.parseString(diff)).toString()
    }

    private fun merge(base: JsonElement, diff: JsonElement): JsonElement {
        // A non-object on either side makes the diff win whole, so an array or a JSON null
        // replaces an object.
        if (!base.isJsonObject || !diff.isJsonObject) {
            return diff
        }
        val result = JsonObject()
        // Base fields go in first, so fields found only in the base are kept.
        base.asJsonObject.entrySet().forEach { result.add(it.key, it.value) }
        diff.asJsonObject.entrySet().forEach {
            // For example, base {"a":{"x":1,"y":2}} with diff {"a":{"y":3}} gives
            // {"a":{"x":1,"y":3}}.
            result.add(it.key, if (result.has(it.key)) merge(result.get(it.key), it.value) else it.value)
        }
        return result
    }
}
