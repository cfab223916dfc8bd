// Stands in for the lobby's config server (the CDN behind R.string.configs_CDN) and for the
// front-end server that its environment config names: a loopback HTTP server that serves the
// config files of a folder (the ones that ship in src/main/assets/configs) by their paths, and
// answers the front-end bootstrap request (POST /frontend) with the super domains it holds.
// What the folder lacks it serves from its own data/ folder: the live-agent chat service's
// department status (liveagent/d1.json), which the shipped chat config reaches at this address.
package com.bralevo.configserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ConfigServer(
    private val root: File,
    port: Int = 0,
    domains: List<String> = emptyList()
) : Closeable {

    /** The super domains the bootstrap request is answered with. */
    val domains: MutableList<String> = CopyOnWriteArrayList(domains)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { exchange ->
            try {
                if (exchange.requestURI.path == FRONT_END_PATH) bootstrap(exchange) else serveFile(exchange)
            } finally {
                exchange.close()
            }
        }
        start()
    }

    val port: Int get() = server.address.port

    val url: String get() = "http://127.0.0.1:$port/"

    private fun serveFile(exchange: HttpExchange) {
        // Paths joined by the app may hold "//"; ".." never leaves the folder.
        val path = exchange.requestURI.path.split("/").filter { it.isNotEmpty() && it != "." && it != ".." }.joinToString("/")
        val file = File(root, path).takeIf { it.isFile } ?: File(DATA, path)
        if (!file.isFile && path.endsWith(".png")) {
            // The CDN's art is not in the repo: a plain placeholder image stands for each picture.
            exchange.sendResponseHeaders(200, PLACEHOLDER_PNG.size.toLong())
            exchange.responseBody.write(PLACEHOLDER_PNG)
        } else if (!file.isFile) {
            exchange.sendResponseHeaders(404, -1)
        } else if (exchange.requestMethod == "HEAD") {
            // The file's size, as a GET would send it.
            exchange.responseHeaders.add("Content-Length", file.length().toString())
            exchange.sendResponseHeaders(200, -1)
        } else {
            val content = file.readBytes()
            exchange.sendResponseHeaders(200, content.size.toLong())
            exchange.responseBody.write(content)
        }
    }

    /**
     * Answers the first message of the bootstrap request (the multi-domain request) with the
     * domain list.
     */
    private fun bootstrap(exchange: HttpExchange) {
        val request = JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject
        val message = request.getAsJsonObject("data")?.getAsJsonArray("messages")?.firstOrNull()?.asJsonObject
        val answer = JsonObject().apply {
            addProperty("correlationId", message?.get("correlationId")?.asString)
            add("data", JsonObject().apply { add("superDomains", JsonArray().apply { domains.forEach { add(it) } }) })
        }
        val content = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, content.size.toLong())
        exchange.responseBody.write(content)
    }

    override fun close() = server.stop(0)

    companion object {
        /** A grey square, the placeholder of the pictures the CDN serves. */
        private val PLACEHOLDER_PNG: ByteArray by lazy {
            val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0x6A6A80)
            java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        }

        const val FRONT_END_PATH = "/frontend"

        /** The stand-in's own files, served where the folder has none. */
        private val DATA = File("stubs/com/bralevo/configserver/data")

        /**
         * Runs the stand-in: folder (default src/main/assets/configs), port (default 8765), then the
         * super domains.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ConfigServer(File(args.getOrElse(0) { "src/main/assets/configs" }), args.getOrNull(1)?.toInt() ?: 8765, args.drop(2))
            println("config server stand-in on ${server.url}")
            Thread.currentThread().join()
        }
    }
}
