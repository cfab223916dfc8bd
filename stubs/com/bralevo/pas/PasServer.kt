// Stands in for the password authentication server (PAS) at the environment's pass_address: a
// loopback HTTP server taking JSON POSTs as middle.userservice.pas.Pas sends them and answering
// with a PassResponseMessage. It logs in the players of the casino's gateway (the same backend),
// keeps their sessions, and gives temporary tokens that the gateway takes. Play is allowed at
// locations inside the area it holds; a player who has not accepted its terms and conditions is
// asked to at login.
package com.bralevo.pas

import com.bralevo.gateway.GatewayServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PasServer(private val gateway: GatewayServer, port: Int = 0) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val sessions = ConcurrentHashMap<String, GatewayServer.Player>()
    private val gson = Gson()

    /** Where play is allowed: latitudes from south to north, longitudes from west to east. */
    class Area(val south: Double, val west: Double, val north: Double, val east: Double) {
        fun contains(latitude: Double?, longitude: Double?) =
            latitude != null && longitude != null && latitude in south..north && longitude in west..east
    }

    var area = Area(-90.0, -180.0, 90.0, 180.0)

    /** The terms and conditions players accept, as their page and version; none by default. */
    var terms: Pair<String, String>? = null
    private val acceptedTerms = ConcurrentHashMap<String, String>()

    val port: Int
        get() = server.address.port

    val address: String
        get() = "http://127.0.0.1:$port"

    /** Turns the PAS on in the demo brand's environment under [configs] and points its pass_address here. */
    fun serve(configs: File) = File(configs, "brands/demo/env/local.json").run {
        writeText(readText().replace("\"SSL_enabled\"", "\"pass_enabled\": true, \"pass_address\": \"$address\", \"SSL_enabled\""))
    }

    private val handlers: Map<String, (JsonObject) -> Map<String, Any?>> = mapOf(
        "login" to { request ->
            val player = gateway.playerOf(request.string("userName"))
            when {
                player == null -> error(GatewayServer.ERROR_UNKNOWN_PLAYER, "Unknown player")
                player.password != request.string("password") -> error(GatewayServer.ERROR_WRONG_PASSWORD, "Wrong password")
                else -> mapOf("errorCode" to 0, "sessionToken" to UUID.randomUUID().toString().also { sessions[it] = player },
                    "actions" to terms?.takeIf { (_, version) -> acceptedTerms[player.name] != version }
                        ?.let { (url, version) -> mapOf("termsAndConditions" to mapOf("url" to url, "versionReference" to version)) })
            }
        },
        "getTemporaryToken" to { request ->
            session(request)?.let { player ->
                mapOf("errorCode" to 0, "tokens" to mapOf(request.string("systemName") to gateway.issueTempToken(player.name)))
            } ?: notLoggedIn()
        },
        "acceptTermsAndConditions" to { request ->
            session(request)?.let { player -> ok().also { terms?.let { (_, version) -> acceptedTerms[player.name] = version } } } ?: notLoggedIn()
        },
        "changePassword" to { request ->
            val player = session(request)
            when {
                player == null -> notLoggedIn()
                player.password != request.string("oldPassword") -> error(GatewayServer.ERROR_WRONG_PASSWORD, "Wrong password")
                else -> ok().also { player.password = request.string("newPassword") }
            }
        },
        "forgotPassword" to { request ->
            if (gateway.playerOf(request.string("userName")) == null) error(GatewayServer.ERROR_UNKNOWN_PLAYER, "Unknown player") else ok()
        },
        "validateLocation" to { request ->
            session(request)?.let { mapOf("errorCode" to 0, "isAllowed" to area.contains(request.double("latitude"), request.double("longitude"))) } ?: notLoggedIn()
        },
        "logout" to { request -> ok().also { sessions.remove(request.string("sessionToken")) } }
    )

    init {
        handlers.forEach { (path, handler) ->
            server.createContext("/$path") { exchange ->
                val request = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
                val body = gson.toJson(handler(request)).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        server.start()
    }

    private fun session(request: JsonObject) = sessions[request.string("sessionToken")]

    private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.double(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble

    private fun ok() = mapOf("errorCode" to 0)

    private fun notLoggedIn() = error(GatewayServer.ERROR_NOT_LOGGED_IN, "Not logged in")

    private fun error(code: Int, message: String) = mapOf("errorCode" to code, "errorMessage" to message)

    override fun close() = server.stop(0)
}
