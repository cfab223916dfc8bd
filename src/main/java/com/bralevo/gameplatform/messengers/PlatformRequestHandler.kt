package com.bralevo.gameplatform.messengers

import com.bralevo.gameplatform.context.IPlatformRequestHandler
import com.bralevo.gameplatform.context.ResponseCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * Takes the requests a game sends to the platform ({"classifier": name, ...}) and hands each to the
 * callbacks added for its name.
 */
class PlatformRequestHandler : IPlatformRequestHandler {
    private val handlers = HashMap<String, MutableList<ResponseCallback>>()

    override fun addHandler(requestName: String, callback: ResponseCallback) {
        handlers.getOrPut(requestName) { ArrayList() }.add(callback)
    }

    override fun removeHandler(requestName: String, callback: ResponseCallback) {
        handlers[requestName]?.remove(callback)
    }

    /**
     * A request that is not JSON or names no classifier is dropped.
     */
    fun onRequest(request: String) {
        val name = try {
            // getString throws JSONException when the key is missing, so both bad cases return
            // here.
            JSONObject(request).getString("classifier")
        } catch (e: JSONException) {
            return
        }
        // Iterating over a copy lets a callback remove itself during dispatch without a
        // ConcurrentModificationException.
        handlers[name]?.toList()?.forEach { it.onEvent(name) }
    }
}
