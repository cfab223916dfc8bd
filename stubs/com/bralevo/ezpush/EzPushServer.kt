// Stands in for the EzPush push server: a loopback HTTP server taking the JSON POSTs of
// middle.push.ezpush.sdk.PushMessageService. It keeps the registered devices (by hardware id, with
// their push token, user and language), their user tags and locations, and the notifications
// opened, and answers {"status": "OK"}, or an error for a device it does not know.
package com.bralevo.ezpush

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EzPushServer(port: Int = 0) : Closeable {

    val devices = ConcurrentHashMap<String, JsonObject>()
    val tags = ConcurrentHashMap<String, MutableMap<String, String>>()
    val openedNotifications: MutableList<String> = CopyOnWriteArrayList()

    private val gson = Gson()
    private val handlers: Map<String, (JsonObject) -> Boolean> = mapOf(
        "registerDevice" to { request -> devices[request.string("hwid")] = request; true },
        "updateUserTags" to { request ->
            known(request)?.let { hwid ->
                request.getAsJsonArray("tags").forEach {
                    val tag = it.asJsonObject
                    tags.getOrPut(hwid) { ConcurrentHashMap() }[tag.string("name")] = tag.string("value")
                }
            } != null
        },
        "updateLocation" to { request -> known(request)?.also { devices.getValue(it).add("location", request) } != null },
        "notificationOpened" to { request -> known(request)?.also { openedNotifications.add(request.string("nid")) } != null }
    )

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        handlers.forEach { (method, handler) ->
            createContext("/$method") { exchange ->
                val request = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
                val body = gson.toJson(mapOf("status" to if (handler(request)) "OK" else "UNKNOWN_DEVICE")).toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        start()
    }

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    private fun known(request: JsonObject) = request.string("hwid").takeIf { devices.containsKey(it) }

    private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    override fun close() = server.stop(0)
}
