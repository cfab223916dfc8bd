// Stands in for the licensee's jackpot feeds (the environment's jackpot_tickers_url and
// skywind_jackpot_tickers_url): a loopback HTTP server answering `/jackpots?currency=` with the
// XML feed middle.jackpot.network.parser.JackpotXmlParser reads and `/skywind?ids=&currency=` with
// the JSON of SkywindJackpotParser. It holds jackpots with their seeds and amounts by currency;
// play contributes to them.
package com.bralevo.jackpot

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class JackpotFeedServer(port: Int = 0, private val executeIntervalSeconds: Long = 30) : Closeable {

    class Jackpot(val id: String, val seed: BigDecimal, val amounts: MutableMap<String, BigDecimal>)

    private val jackpots = ConcurrentHashMap<String, Jackpot>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/jackpots") { exchange ->
            val currency = exchange.query("currency")
            val items = jackpots.values.filter { !it.id.startsWith(SKYWIND_PREFIX) }.joinToString("") { jackpot ->
                "<jackpot id=\"${jackpot.id}\" seed=\"${jackpot.seed}\">" +
                        jackpot.amounts.filterKeys { it == currency }.entries.joinToString("") { (c, amount) -> "<amount currency=\"$c\">$amount</amount>" } +
                        "</jackpot>"
            }
            exchange.send("application/xml", "<jackpots executeInterval=\"$executeIntervalSeconds\">$items</jackpots>")
        }
        createContext("/skywind") { exchange ->
            val currency = exchange.query("currency")
            val ids = exchange.query("ids").split(',')
            exchange.send("application/json", Gson().toJson(ids.mapNotNull { jackpots[it] }.mapNotNull { jackpot ->
                jackpot.amounts[currency]?.let { mapOf("id" to jackpot.id, "currency" to currency, "amount" to it, "seed" to jackpot.seed) }
            }))
        }
        start()
    }

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun addJackpot(jackpot: Jackpot) {
        jackpots[jackpot.id] = jackpot
    }

    /**
     * A bet's contribution to the jackpot in one currency.
     */
    fun contribute(id: String, currency: String, amount: BigDecimal) {
        jackpots.getValue(id).amounts.merge(currency, amount, BigDecimal::add)
    }

    private fun HttpExchange.query(name: String) = requestURI.rawQuery.orEmpty().split('&')
        .map { it.split('=', limit = 2) }.firstOrNull { it[0] == name }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }.orEmpty()

    private fun HttpExchange.send(contentType: String, body: String) {
        val bytes = body.toByteArray()
        responseHeaders.add("Content-Type", contentType)
        sendResponseHeaders(200, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)

    companion object {
        private const val SKYWIND_PREFIX = "sw-"
    }
}
