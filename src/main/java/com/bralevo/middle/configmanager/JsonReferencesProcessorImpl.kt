package com.bralevo.middle.configmanager

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A reference is a string value "#ref:" followed by a path of keys from the root, separated by
 * "/", for example "#ref:Lobby_Common/shared:shared_/color:background". It is replaced by a copy
 * of the value found there, whose own references are resolved first; a path that leads nowhere
 * gives JSON null.
 */
class JsonReferencesProcessorImpl : JsonReferencesProcessor {

    override fun processReferences(json: String): String {
        val root = JsonParser.parseString(json)
        return resolve(root, root).toString()
    }

    private fun resolve(element: JsonElement, root: JsonElement): JsonElement = when {
        element.isJsonObject -> element.asJsonObject.apply {
            entrySet().forEach { it.setValue(resolve(it.value, root)) }
        }
        element.isJsonArray -> element.asJsonArray.apply {
            for (i in 0 until size()) set(i, resolve(get(i), root))
        }
        element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith(REFERENCE_PREFIX) ->
            resolve(find(root, element.asString.removePrefix(REFERENCE_PREFIX))?.deepCopy() ?: JsonNull.INSTANCE, root)
        else -> element
    }

    private fun find(root: JsonElement, path: String): JsonElement? =
        path.split(PATH_SEPARATOR).fold(root as JsonElement?) { node, key -> (node as? JsonObject)?.get(key) }

    companion object {
        private const val REFERENCE_PREFIX = "#ref:"
        private const val PATH_SEPARATOR = "/"
    }
}
